package app.theme;

import android.annotation.SuppressLint;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import app.action.BaseFragment;
import app.res.IdResources;

/**
 * Every helper prints and swallows exceptions, so a failed transaction reports no error to the
 * caller.
 */
public class FragmentNav {
    public static void showFragment(FragmentManager fragmentManager, Fragment fragment, String TAG) {
        try {
            // popBackStackImmediate is tried first and runs on every call, even when a later check
            // would also pass. Any of the three conditions hides the fragment before it is added
            // again under TAG.
            if (fragmentManager.popBackStackImmediate(TAG, 0) || fragment.w0() || fragmentManager.findFragmentByTag(TAG) != null) {
                hideFragmentNow(fragmentManager, fragment);
            }
            FragmentTransaction ft = fragmentManager.a();
            ft.b(IdResources.fragmentContainer, fragment, TAG);
            ft.h();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The lint suppression covers the -1 argument.
     */
    @SuppressLint("WrongConstant")
    public static void popFragment(FragmentManager fragmentManager, Fragment fragment) {
        try {
            FragmentTransaction ft = fragmentManager.a();
            ft.r(-1);
            ft.m(fragment);
            ft.h();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void hideFragment(FragmentManager fragmentManager, Fragment fragment) {
        try {
            FragmentTransaction ft = fragmentManager.a();
            ft.n(fragment);
            ft.h();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Differs from hideFragment only in the call that ends the transaction.
     */
    public static void hideFragmentNow(FragmentManager fragmentManager, Fragment fragment) {
        try {
            FragmentTransaction ft = fragmentManager.a();
            ft.n(fragment);
            ft.j();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void replaceFragment(FragmentManager fragmentManager, Fragment fragment, String TAG) {
        try {
            FragmentTransaction ft = fragmentManager.a();
            ft.p(IdResources.fragmentContainer, fragment, TAG);
            ft.h();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @SuppressLint("WrongConstant")
    public static void reattachFragment(FragmentManager fragmentManager, Fragment fragment) {
        try {
            FragmentTransaction ft = fragmentManager.a();
            ft.r(-1);
            ft.s(fragment);
            ft.h();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Delegates with direction 0.
     */
    public static void switchFragment(FragmentManager fragmentManager, BaseFragment from, BaseFragment to, boolean b) {
        switchFragmentWithDirection(fragmentManager, from, to, b, 0);
    }

    @SuppressLint("WrongConstant")
    public static void switchFragmentWithDirection(FragmentManager fragmentManager, BaseFragment from, BaseFragment to, boolean b, int direction) {
        try {
            // When b is set, direction is stored under switch_direction in a fresh Bundle, and to
            // goes through replaceFragment under its own tag.
            if (b) {
                Bundle args = new Bundle();
                args.putInt("switch_direction", direction);
                to.U1(args);
                replaceFragment(fragmentManager, to, to.getFragmentTag());
            } else {
                // Otherwise the branch depends on to.w0(): false pops from and shows to, while
                // true handles both fragments in one transaction.
                if (!to.w0()) {
                    popFragment(fragmentManager, from);
                    showFragment(fragmentManager, to, to.getFragmentTag());
                } else {
                    FragmentTransaction ft = fragmentManager.a();
                    ft.r(-1);
                    ft.m(from);
                    ft.s(to);
                    ft.h();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
