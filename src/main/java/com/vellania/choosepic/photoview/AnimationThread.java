/*
 * Background loop that drives one AnimationStep at a time against a GestureImageView.
 * startAnimation, pause, resumeAnimation and halt change volatile flags under the thread's lock
 * and bump a generation counter. run passes the step the elapsed milliseconds, asks the view to
 * redraw, then waits up to 32 ms at a time for the view to signal a frame. When idle it blocks in
 * wait until resumeAnimation or halt notifies.
 */
package com.vellania.choosepic.photoview;

//动画状态维护
public class AnimationThread extends Thread
{
    
    private volatile boolean running = false;
    
    private volatile boolean animating = false;
    
    private volatile long lastFrameTime = -1;
    
    /**
     * Raised by each control call so a frame computed before the change cannot overwrite the new
     * state.
     */
    private volatile int generation = 0;
    
    private GestureImageView view;
    
    private volatile AnimationStep step;
    
    public AnimationThread(GestureImageView view, String name)
    {
        super(name);
        this.view = view;
        
    }
    
    // 同步
    public synchronized void halt()
    {
        running = false;
        animating = false;
        generation++;
        notifyAll();
    }
    
    // 开始下一步
    public void startAnimation(AnimationStep step)
    {
        if (animating)
        {
            pause();
        }
        this.step = step;
        resumeAnimation();
    }
    
    public synchronized void resumeAnimation()
    {
        // Resetting the frame clock keeps a resumed step from seeing the paused time as one huge
        // delta.
        lastFrameTime = System.currentTimeMillis();
        animating = true;
        generation++;
        notifyAll();
    }
    
    public synchronized void pause()
    {
        animating = false;
        generation++;
    }
    
    @Override
    public void run()
    {
        running = true;
        
        while (running)
        {
            while (animating && step != null)
            {
                int gen = generation;
                AnimationStep current = step;
                long frameTime = System.currentTimeMillis();
                boolean more = current.onFrame(view, frameTime - lastFrameTime);
                view.updateFrame();// 绘制
                synchronized (this)
                {
                    // A step's result applies only if no control call happened meanwhile; e.g. a
                    // frame started at generation 4 is dropped once pause has raised it to 5.
                    if (gen == generation)
                    {
                        animating = more;
                        lastFrameTime = frameTime;
                    }
                }
                while (animating)
                {
                    try
                    {
                        boolean gotFrame = view.waitFrame(32);
                        if (gotFrame)
                        {
                            break;
                        }
                    }
                    catch (InterruptedException splode)
                    {
                        // An interrupt ends the current animation, not the thread.
                        animating = false;
                    }
                }
            }
            
            synchronized (this)// 锁此处 防止冲突
            {
                if (running && !(animating && step != null))
                {
                    try
                    {
                        wait();
                    }
                    catch (InterruptedException e)
                    {
                        // 忽略中断
                    }
                }
            }
        }
    }
}
