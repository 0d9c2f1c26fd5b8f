/*
 * Animates white, semi-transparent circles that rise from the bottom centre of a "water" rectangle
 * and disappear when they reach its top edge. A background thread repeats sleep, spawnBubble,
 * updateBubbles and postInvalidate every frameDelay milliseconds, while onDraw paints a snapshot
 * of the shared bubbles vector on the UI thread. Spawning stops after bubbleTarget bubbles, and
 * once those have all left the water the thread is interrupted and its loop ends. Attaching to a
 * window starts a run with the current settings, and detaching stops it. startRapid and
 * startGentle replace the settings and restart the run, while the water's top follows the progress
 * percentage.
 */
package com.zaldadex.workout.lanredor.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.List;
import java.util.Random;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

public class BubbleView extends View {

    /**
     * Radii come from nextInt(maxRadius - minRadius) + minRadius, so with 30 and 5 a radius is 5
     * to 29; maxRadius must stay above minRadius or nextInt throws.
     */
    private int maxRadius = 30;
    private int minRadius = 5;//气泡的半径范围(像素)

    private Paint paint;            //画笔(气泡)
    private Thread animThread;      //动画线程
    private int bubbleTarget = 5;   //气泡目标数（总共需要多少气泡）
    private int bubbleCount = 0;    //气泡计数器（已经产生了多少气泡）
    private boolean stopping = false;   //正在停止中
    private int frameDelay = 20;        //每帧延迟的毫秒数
    private int speedFactor = 10;       //气泡上升速度因子，值越大速度越快
    private int alpha = 128;            //气泡画笔透明度
    private int progress = 0;           //百分比进度(外部设置)
    private RectF viewRect;             //view 宽高
    private RectF waterRect;            //模拟水面的矩形
    private float waterTop;             //水面的top
    private float wallMargin;           //气泡运行轨迹区域到外层View的内边距

    /**
     * Written by the animation thread and read by onDraw on the UI thread; it is not cleared on
     * restart, so bubbles still rising carry into the next run.
     */
    private Vector<Bubble> bubbles = new Vector<Bubble>();

    private Random random = new Random();

    public BubbleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        waterRect = new RectF();
        wallMargin = dpToPx(8);
        waterTop = dpToPx(0);

        initPaint();
    }

    private float dpToPx(float dpValue) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, getResources().getDisplayMetrics());
    }

    /**
     * Returns a sideways drift in [-0.5, 0.5), drawing again on exactly 0 so each bubble moves
     * sideways a little.
     */
    private float getSpeedX() {
        float speedX = 0f;
        do {
            speedX = random.nextFloat() - 0.5f;
        } while (speedX == 0f);
        return speedX;
    }

    /**
     * 绘制气泡
     */
    private void drawBubbles(Canvas canvas) {
        try {
            // Painting from a copy lets the animation thread add or remove bubbles while this
            // frame is drawn.
            List<Bubble> bubbleList = new CopyOnWriteArrayList<Bubble>(bubbles);
            for (Bubble bubble : bubbleList) {
                if (bubble == null) continue;
                canvas.drawCircle(bubble.posX, bubble.posY, bubble.radius, paint);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } catch (Error er) {
            er.printStackTrace();
        }
    }

    /**
     * 初始化画笔
     */
    private void initPaint() {
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAlpha(alpha);
    }

    /**
     * 根据帧移动距离 修改气泡的新位置
     */
    private void updateBubbles() {
        try {
            // Iterating a copy lets bubbles.remove run inside the loop without breaking the
            // iteration.
            Vector<Bubble> bubbleVector = new Vector<Bubble>(bubbles);
            for (Bubble bubble : bubbleVector) {
                if (bubble == null) continue;

                //气泡已经浮出水面
                if (bubble.posY - bubble.speed <= waterRect.top + bubble.radius) {
                    bubbles.remove(bubble);
                    continue;
                }

                //在需要移动的帧数里,需要气泡位置和索引
                int index = bubbles.indexOf(bubble);
                float x = bubble.posX;
                float vx = bubble.velocityX;
                // A side hit reverses and halves the drift, so 0.8 becomes -0.4 and each bounce
                // damps the sideways motion.
                if (x + vx <= waterRect.left + bubble.radius + wallMargin / 2f//碰到左墙
                        || x + vx >= waterRect.right - bubble.radius - wallMargin / 2f) {//碰到右墙，速度反向
                    vx = -vx * (1f / 2f);
                    bubble.velocityX = vx;
                }

                //x、y坐标=当前坐标+速率
                bubble.posX = x + vx;
                //气泡上升过程中逐渐减速
                float pre = 0.8f;
                float y = bubble.posY - bubble.speed;
                bubble.posY = y;
                // Decay runs only while speed is above 1.25: a bubble starting at 10 moves 10
                // pixels, then 9.9, and stops slowing once it reaches about 1.25.
                if (pre * bubble.speed > 1f) {//限制气泡最小速度
                    bubble.speed *= 0.99f;
                }

                bubbles.set(index, bubble);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 开始执行气泡动画
     */
    private void startAnimation() {
        // Stopping the previous thread first keeps one loop running, and resetting the counter
        // lets the new target count from zero.
        stopAnimation();
        stopping = false;
        bubbleCount = 0;

        //开线程，循环执行
        animThread = new Thread() {
            @Override
            public void run() {
                try {
                    // Rapid mode creates the whole target count before the first frame, once the
                    // view is measured; before that the frames below make them.
                    if (speedFactor > 10) {
                        //初始化气泡
                        while (viewRect != null && bubbleCount < bubbleTarget) {
                            spawnBubble();
                        }
                    }

                    try {
                        // The loop has no exit test; it ends only when stopAnimation interrupts
                        // the thread and sleep throws into the catch below.
                        while (true) {
                            Thread.sleep(frameDelay);   //让当前线程沉睡，模拟每帧之间的时间间隔
                            spawnBubble();
                            updateBubbles();
                            postInvalidate();
                        }
                    } catch (Exception ex) {
                        System.out.println("Bubble线程结束");
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        };
        animThread.start();
    }

    /**
     * 停止气泡动画，中断线程，销毁
     */
    private void stopAnimation() {
        // When called from spawnBubble on the animation thread itself, the interrupt takes effect
        // at that thread's next sleep.
        if (animThread == null) return;
        animThread.interrupt();
        animThread = null;
    }

    /**
     * 产生新气泡
     */
    private void spawnBubble() {
        try {
            //尚未初始化
            if (viewRect == null) return;

            //已停止，判断是否可以停止动画
            if (stopping) {
                // The vector empties only after every bubble of this run has risen out, and that
                // is when the thread is stopped.
                if (bubbles.size() == 0) {
                    stopAnimation();
                }
                return;
            }

            //概率产生目标气泡
            if (this.random.nextFloat() < 0.95) return;    //随机生成一个气泡

            Bubble bubble = new Bubble();
            //随机生成半径
            int radius = this.random.nextInt(maxRadius - minRadius) + minRadius;
            //气泡的初始上升速度
            float speed = this.random.nextFloat() * speedFactor;
            // Drawing again until speed reaches 1 keeps the initial rise between 1 and speedFactor
            // pixels per frame.
            while (speed < 1f) {
                speed = this.random.nextFloat() * speedFactor;
            }

            bubble.radius = radius;
            bubble.speed = speed;
            bubble.posX = waterRect.centerX();
            bubble.posY = waterRect.bottom - radius - wallMargin / 2f;

            //气泡的横向移动速率
            float vx = getSpeedX();
            // Rapid mode doubles the drift and scales the start x by a factor in [0.5, 1.5), so a
            // centre of 200 spreads starts between 100 and 300; after the doubling below, gentle
            // bubbles drift under 1 pixel per frame and rapid ones under 2.
            if (speedFactor > 10) {
                vx *= 2f;
                bubble.posX *= getSpeedX() + 1f;
            }
            bubble.velocityX = vx * 2f;

            bubbles.add(bubble);
            this.bubbleCount++;
            // Reaching the target blocks further spawns until the next startAnimation.
            if (!stopping && this.bubbleCount >= bubbleTarget) {
                stopping = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 初始化配置 快速生成30个气泡
     */
    public void startRapid() {
        // A speedFactor above 10 makes the thread pre-spawn all 30 bubbles before its first frame.
        speedFactor = 20;
        bubbleTarget = 30;
        frameDelay = 5;
        startAnimation();
    }

    /**
     * 初始化配置 生成（3~4）个气泡
     */
    public void startGentle() {
        speedFactor = 10;
        // nextInt(5) gives 0 to 4, and anything up to 3 becomes 3, so the target is 4 only one
        // time in five.
        bubbleTarget = random.nextInt(5);
        if (bubbleTarget <= 3) bubbleTarget = 3;
        frameDelay = 20;
        startAnimation();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs with whatever the last start call set, or the field defaults of 5 bubbles, speed
        // factor 10 and 20 ms frames.
        startAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBubbles(canvas);    //绘制气泡
    }

    /**
     * 当View已经被measure了
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);

        viewRect = new RectF(getPaddingLeft(), getPaddingTop(), w - getPaddingRight(), h - getPaddingBottom());
        // Example: progress 40 with viewRect.bottom 500 puts the water top at (100 - 40) * 500 /
        // 100 = 300.
        waterTop = (100 - progress) * viewRect.bottom / 100f;                //根据进度得到水面位置
        waterRect.set(viewRect.left, waterTop, viewRect.right, viewRect.bottom);    //初始化气泡运动区矩形
    }

    /**
     * 气泡动画透明度
     */
    public void setBubbleAlpha(int value) {
        alpha = value;
        // The same paint serves every circle, so the new alpha applies from the next draw.
        paint.setAlpha(alpha);
    }

    /**
     * 外部设置新进度
     */
    public void setProgressValue(int pro) {
        progress = pro;
        // Before the first size change only progress is stored, and onSizeChanged applies it once
        // the view is measured.
        if (viewRect != null && waterRect != null) {
            waterTop = (100 - pro) * viewRect.bottom / 100f;
            waterRect.set(viewRect.left, waterTop, viewRect.right, viewRect.bottom);    //气泡运动区矩形
        }
    }

    /**
     * 气泡对象
     */
    private class Bubble {
        float posX;         //气泡的x坐标
        float posY;         //气泡的y坐标
        float velocityX;    //横向速度
        int radius;         //气泡半径
        float speed;        //气泡的上升速度
    }

}
