package com.vellania.choosepic.photoview;

//动画状态维护
public class AnimationThread extends Thread
{
    
    private boolean running = false;
    
    private boolean animating = false;
    
    private long lastFrameTime = -1;
    
    private GestureImageView view;
    
    private AnimationStep step;
    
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
        notifyAll();
    }
    
    // 开始下一步
    public void startAnimation(AnimationStep step)
    {
        // The current step stops before the new one replaces it.
        if (animating)
        {
            pause();
        }
        this.step = step;
        resumeAnimation();
    }
    
    public synchronized void resumeAnimation()
    {
        // Resetting the time stops the first frame from getting a delta that includes the idle
        // time.
        lastFrameTime = System.currentTimeMillis();
        animating = true;
        notifyAll();
    }
    
    public void pause()
    {
        animating = false;
    }
    
    @Override
    public void run()
    {
        running = true;
        
        while (running)
        {
            while (animating && step != null)
            {
                long frameTime = System.currentTimeMillis();
                animating = step.onFrame(view, frameTime - lastFrameTime);
                view.updateFrame();// 绘制
                lastFrameTime = frameTime;
                // Waits in 32 ms slices until the view reports a drawn frame, so steps are not
                // computed faster than frames are drawn.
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
                        // An interrupt ends only the current animation; the thread stays alive.
                        animating = false;
                    }
                }
            }
            
            synchronized (this)// 锁此处 防止冲突
            {
                // running is checked under the lock that halt takes, so a halt cannot slip in
                // between the check and the wait.
                if (running)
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
