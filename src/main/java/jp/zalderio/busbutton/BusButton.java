/*
 * A compound view for a stop-request button: it inflates its own layout, and a click plays a sound
 * effect, vibrates if enabled, lights the stop lamp and then notifies the optional listener. Only
 * the click turns the lamp on here, so the host turns it off through setImageViewStopLight(false).
 * resume and pause forward to the SoundEffect built in the constructor and should follow the
 * host's lifecycle.
 */
package jp.zalderio.busbutton;

import android.content.Context;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

public class BusButton extends ConstraintLayout {

    private static final long VIB_DURATION = 200;
    /**
     * Defaults to on and is read at each click, so setVibration takes effect from the next press.
     */
    private boolean isVibration = true;
    private SoundEffect se;
    private Vibrator vibrator;
    private OnBusButtonClickListenerInterface busButtonClickListenerInterface = null;
    private ImageView imageViewStopLight;
    private Button buttonStop;

    public BusButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        se = new SoundEffect(context);

        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

        // Inflating with this as the root attaches the layout's children to this view, so the
        // lookups below find them.
        View view = LayoutInflater.from(context).inflate(R.layout.busbutton, this);
        imageViewStopLight = view.findViewById(R.id.imageViewStopLight);

        buttonStop = view.findViewById(R.id.buttonStop);
        buttonStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                se.playSe(SoundEffect.SoundEffectType.BUS_BUTTON);
                if (isVibration) {
                    vibrator.vibrate(VIB_DURATION);
                }
                setImageViewStopLight(true);
                // The listener is optional; a click with none set still gives the sound, the
                // vibration and the light.
                if (busButtonClickListenerInterface != null) {
                    busButtonClickListenerInterface.onBusButtonClick();
                }
            }
        });
    }

    public void setImageViewStopLight(boolean isOn) {
        if (isOn) {
            imageViewStopLight.setImageResource(R.drawable.busbutton_light_on);
        } else {
            imageViewStopLight.setImageResource(R.drawable.busbutton_light_off);
        }
    }

    public void setVibration(boolean isVibration) {
        this.isVibration = isVibration;
    }

    public void setListener(OnBusButtonClickListenerInterface listener) {
        busButtonClickListenerInterface = listener;
    }

    public void removeListener() {
        busButtonClickListenerInterface = null;
    }

    public void resume() {
        se.readSoundPool();
    }

    public void pause() {
        se.release();
    }

}
