/*
 * Runs a countdown for a GameScene. Posted to the Android UI thread, it creates a CountDownTimer
 * that ticks each second and keeps it in scene.timer, where it can be cancelled. The tick and
 * finish callbacks arrive on that UI thread. Each one is therefore posted to the libGDX render
 * thread with Gdx.app.postRunnable before it touches any scene field.
 */
package app.game;

import android.os.CountDownTimer;

import com.badlogic.gdx.Gdx;

/**
 * Starts the god-mode countdown on the Android UI thread. Each second shows the seconds left on
 * the HUD; at the end god mode is switched off again on the game thread.
 */
final class StartTimerTask implements Runnable
{
    private final GameScene scene;
    private final long millis;

    StartTimerTask(GameScene scene, long millis)
    {
        this.scene = scene;
        this.millis = millis;
    }

    @Override
    public void run()
    {
        scene.timer = new CountDownTimer(millis, 1000L)
        {
            @Override
            public void onTick(final long left)
            {
                Gdx.app.postRunnable(new Runnable()
                {
                    public void run()
                    {
                        // Keeps the exact milliseconds still left, for example 4300 ms.
                        scene.pendingDelay = left;
                        // Integer division drops the fraction, so 4300 ms left shows as 4 on the
                        // HUD.
                        scene.hud.setAlertValue((int)(left / 1000L));
                    }
                });
            }

            @Override
            public void onFinish()
            {
                Gdx.app.postRunnable(new Runnable()
                {
                    public void run()
                    {
                        scene.endGodMode();
                    }
                });
            }
        };
        scene.timer.start();
    }
}
