/*
 * Static helpers that add, replace, show, hide and remove fragments in
 * IdResources.fragmentContainer. Each helper commits its own transaction while allowing state
 * loss, and catches and prints exceptions instead of throwing. switchFragmentWithDirection builds
 * on the others: with b set it replaces the container with to and passes the direction in its
 * arguments; otherwise it hides from and adds or shows to.
 */
package app.theme;

import android.annotation.SuppressLint;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import app.action.BaseFragment;
import app.res.IdResources;

public class FragmentNav {
    public static void showFragment(FragmentManager fragmentManager, Fragment fragment, String TAG) {
        try {
            // popBackStackImmediate is tried first and runs on every call, even when a later check
            // would also pass. Any of the three conditions removes the fragment before it is added
            // again under TAG.
            if (fragmentManager.popBackStackImmediate(TAG, 0) || fragment.isAdded() || fragmentManager.findFragmentByTag(TAG) != null) {
                // The removal is committed synchronously, so the add below does not meet a
                // fragment that is still attached, which the fragment manager rejects.
                hideFragmentNow(fragmentManager, fragment);
            }
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.add(IdResources.fragmentContainer, fragment, TAG);
            // Allowing state loss lets the commit go through after the activity has saved its
            // state, but the change is lost if that saved state is later restored.
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * No transition animation: the old -1 ("unset") makes fragment 1.4 look up resource -1 and
     * crash, so TRANSIT_NONE is given.
     */
    @SuppressLint("WrongConstant")
    public static void popFragment(FragmentManager fragmentManager, Fragment fragment) {
        try {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.setTransition(FragmentTransaction.TRANSIT_NONE);
            // The fragment is hidden, not removed, so it stays added with its state;
            // reattachFragment can show it again.
            ft.hide(fragment);
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void hideFragment(FragmentManager fragmentManager, Fragment fragment) {
        try {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            // Removes the fragment with a queued commit, unlike hideFragmentNow, which runs its
            // commit at once.
            ft.remove(fragment);
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void hideFragmentNow(FragmentManager fragmentManager, Fragment fragment) {
        try {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.remove(fragment);
            // Runs the commit immediately, so the fragment is gone before this method returns.
            ft.commitNowAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void replaceFragment(FragmentManager fragmentManager, Fragment fragment, String TAG) {
        try {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            // replace removes every fragment currently in the container before adding this one
            // under TAG.
            ft.replace(IdResources.fragmentContainer, fragment, TAG);
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @SuppressLint("WrongConstant")
    public static void reattachFragment(FragmentManager fragmentManager, Fragment fragment) {
        try {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.setTransition(FragmentTransaction.TRANSIT_NONE);
            ft.show(fragment);
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void switchFragment(FragmentManager fragmentManager, BaseFragment from, BaseFragment to, boolean b) {
        // Uses direction 0.
        switchFragmentWithDirection(fragmentManager, from, to, b, 0);
    }

    @SuppressLint("WrongConstant")
    public static void switchFragmentWithDirection(FragmentManager fragmentManager, BaseFragment from, BaseFragment to, boolean b, int direction) {
        try {
            if (b) {
                Bundle args = new Bundle();
                // The target reads switch_direction from these arguments; setArguments overwrites
                // any arguments to already had.
                args.putInt("switch_direction", direction);
                to.setArguments(args);
                replaceFragment(fragmentManager, to, to.getFragmentTag());
            } else {
                // Otherwise the branch depends on to.isAdded(): false pops from and shows to, while
                // true handles both fragments in one transaction.
                if (!to.isAdded()) {
                    // From is only hidden, while to goes through showFragment's remove-then-add
                    // path.
                    popFragment(fragmentManager, from);
                    showFragment(fragmentManager, to, to.getFragmentTag());
                } else {
                    // A single transaction hides from and shows to together, so the swap appears
                    // as one change.
                    FragmentTransaction ft = fragmentManager.beginTransaction();
                    ft.setTransition(FragmentTransaction.TRANSIT_NONE);
                    ft.hide(from);
                    ft.show(to);
                    ft.commitAllowingStateLoss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
