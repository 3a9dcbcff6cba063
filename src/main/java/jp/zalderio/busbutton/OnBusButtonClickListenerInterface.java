/*
 * MainActivity implements this and passes itself to BusButton.setListener to receive presses.
 */
package jp.zalderio.busbutton;

public interface OnBusButtonClickListenerInterface {
    public void onBusButtonClick();
}
