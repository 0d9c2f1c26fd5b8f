/*
 * Drives a row of star views. startFill lights them one after another, 160 ms apart, through
 * handler messages. After the last star, an end callback reports the position and, unless a rating
 * was chosen meanwhile, clears the row and wiggles the last star. selectPosition records a user
 * choice, cancels the pending fill and any wiggle, and sets the row directly.
 */
package ui.stars;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.os.Handler;
import android.os.Message;

import androidx.appcompat.widget.StarCheckView;

import java.util.List;

/**
 *
 * @describe 星级评分动画辅助类
 */
public class StarRatingAnimator {

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // arg1 is the next star index, arg2 the last index and obj the animate flag, as
            // scheduleFill sets them.
            if(msg.what==1){
                scheduleFill(msg.arg1,msg.arg2, (Boolean) msg.obj);
            }
        }
    };

    /**
     * 当前选中星级
     */
    private int position=-1;
    private List<StarCheckView> stars;
    private ObjectAnimator animator;
    private OnPositionListener listener;

    /**
     * Set by selectPosition and cleared by startFill; while true, the end callback reports but
     * does not wiggle.
     */
    private boolean animating=false;

    public StarRatingAnimator(List<StarCheckView> stars) {
        this.stars = stars;
    }

    private void clearStars() {
        if(stars ==null){
            return;
        }
        for(StarCheckView star: stars){
            if(star==null){
                continue;
            }
            star.setCheck(false);
        }
    }

    private void playEndAnimation(boolean animate) {
        if(stars ==null || stars.size()<=0){
            return;
        }
        final StarCheckView last=stars.get(stars.size()-1);
        if(last==null){
            return;
        }
        // Registered on the last star through setOnAnimationEnd; it always reports the current
        // position, which is still -1 after an automatic fill.
        last.setOnAnimationEnd(new StarCheckView.e_2() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if(listener !=null){
                    listener.onPositionChanged(getPosition());
                }
                if(!animate || animating){
                    return;
                }
                clearStars();
                // Rotates the last star between 20 and -20 degrees and back to 0 over 2 s; the
                // field is nulled on end, so selectPosition only ends a live animation.
                animator= ObjectAnimator.ofFloat(last,"rotation",20,-20,20,-20,0);
                animator.setDuration(2000);
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        animator=null;
                    }
                });
                animator.start();
            }
        });
    }

    private void scheduleFill(int current,int total,boolean animate) {
        // Example with 5 stars: startFill calls (0, 4, true), and stars 0 to 4 each post the next
        // index. The call with current 5 finds total 4 < 5 and ends the fill.
        if(total<current || stars ==null || stars.size()<=current || current<0){
            playEndAnimation(animate);
            return;
        }
        StarCheckView star=stars.get(current);
        if(star==null){
            playEndAnimation(animate);
            return;
        }
        star.setPosition(current);
        star.g(true,true);
        Message msg=new Message();
        msg.what=1;
        msg.arg1=current+1;
        msg.arg2=total;
        msg.obj=animate;
        handler.sendMessageDelayed(msg,160);
    }

    public int getPosition() {
        return position;
    }

    public boolean selectPosition(int position) {
        if(this.position==position){
            return false;
        }
        this.position=position;
        // Drops any queued fill step so the automatic sequence cannot overwrite the user's choice.
        handler.removeMessages(1);
        this.animating=true;
        if(this.animator!=null){
            this.animator.end();
        }
        for(int i = 0; i< stars.size(); i++){
            stars.get(i).g(i<=position,false);
        }
        if(listener !=null){
            listener.onPositionChanged(getPosition());
        }
        return true;
    }

    public void startFill() {
        if(stars ==null || position>=0){
            return;
        }
        this.animating=false;
        clearStars();
        scheduleFill(0, stars.size() - 1,true);
    }

    public interface OnPositionListener {
        void onPositionChanged(int position);
    }

}
