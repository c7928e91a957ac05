/*
 * Builds and shows a rating-style dialog from the status_rate_dialog layout. Callers chain
 * RateDialogBuilder setters and then call build(). build() creates the Dialog, applies the title,
 * message, button texts, colours and click actions, and shows the dialog at once. The returned
 * RateDialog keeps no reference to the Dialog, so the dialog cannot be closed through that object.
 */
package com.alvinex.dp.dpandstatus.status.library;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.alvinex.dp.dpandstatus.status.R;

public class RateDialog {

  private RateDialog(RateDialogBuilder rateBuilder) {
    String title = rateBuilder.title;
    String message = rateBuilder.message;
    int theme = rateBuilder.reserved;
    boolean cancelable = rateBuilder.cancelable;
    Activity activity = rateBuilder.activity;

    OnButtonClickAction positiveListener = rateBuilder.positiveListener;
    OnButtonClickAction negativeListener = rateBuilder.negativeListener;
    String positiveColor = rateBuilder.positiveColor;
    String negativeColor = rateBuilder.negativeColor;
    String positiveText = rateBuilder.positiveText;
    String negativeText = rateBuilder.negativeText;
  }

  /**
   * Text and colour fields left unset stay null, and the layout's defaults then remain. An unset
   * cancelable stays false, so back and outside touches do not close the dialog.
   */
  public static class RateDialogBuilder{
    private String title;
    private String message;
    private Activity activity;

    private boolean cancelable;
    private String positiveColor;
    private String negativeColor;
    private String positiveText;
    private String negativeText;

    private OnButtonClickAction positiveListener;
    private OnButtonClickAction negativeListener;
    int reserved;

    public RateDialogBuilder(Activity activity){
      this.activity = activity;
    }

    public RateDialogBuilder setMessage(String message) {
      this.message = message;
      return this;
    }

    public RateDialogBuilder setNegativeColor(String negativeColor) {
      this.negativeColor = negativeColor;
      return this;
    }

    public RateDialogBuilder setNegativeText(String negativeText) {
      this.negativeText = negativeText;
      return this;
    }

    /**
     * build() passes colour strings to Color.parseColor, so they must be in a form it accepts,
     * such as "#FF8800", or build() throws IllegalArgumentException.
     */
    public RateDialogBuilder setPositiveColor(String positiveColor) {
      this.positiveColor = positiveColor;
      return this;
    }

    public RateDialogBuilder setPositiveText(String positiveText) {
      this.positiveText = positiveText;
      return this;
    }

    public RateDialogBuilder setTitle(String title) {
      this.title = title;
      return this;
    }

    public RateDialogBuilder setNegativeListener(OnButtonClickAction negativeAction) {
      this.negativeListener=negativeAction;
      return this;
    }

    public RateDialogBuilder setPositiveListener(OnButtonClickAction positiveAction) {
      this.positiveListener=positiveAction;
      return this;
    }

    public RateDialogBuilder setCancelable(boolean cancelable) {
      this.cancelable = cancelable;
      return this;
    }

    public RateDialog build() {
      RateDialog rateDialog;

      Dialog dialog = new Dialog(activity);
      // The no-title feature has to be requested before setContentView, which is why this call
      // comes first.
      dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      // A transparent window leaves only the layout's own background visible.
      dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
      dialog.setCancelable(cancelable);
      dialog.setContentView(R.layout.status_rate_dialog);

      TextView titleText = dialog.findViewById(R.id.title);
      TextView messageText = dialog.findViewById(R.id.message);
      Button button_negative = dialog.findViewById(R.id.negativeBtn);
      Button button_positive = dialog.findViewById(R.id.positiveBtn);

      // Title and message are set even when null, and a TextView shows null as empty text.
      titleText.setText(title);
      messageText.setText(message);

      if (positiveText != null)
        button_positive.setText(positiveText);

      if (negativeText != null)
        button_negative.setText(negativeText);

      if (positiveColor != null)
        ((GradientDrawable) button_positive.getBackground()).setColor(Color.parseColor(positiveColor));

      if (negativeColor != null)
        ((GradientDrawable) button_negative.getBackground()).setColor(Color.parseColor(negativeColor));

      if (positiveListener != null)
        button_positive.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // The action runs before the dismissal, so it still sees the dialog open.
            positiveListener.perform();
            dialog.dismiss();
          }
        });
      else
        button_positive.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            dialog.dismiss();
          }
        });



      if (negativeListener != null) {
        // Only this branch makes the negative button visible, so without a negative action it
        // keeps the layout's own visibility and gets no click handler.
        button_negative.setVisibility(View.VISIBLE);
        button_negative.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            negativeListener.perform();
            dialog.dismiss();
          }
        });
      }

      // The dialog is shown before the RateDialog object is made, so it is on screen when build()
      // returns.
      dialog.show();
      
      rateDialog = new RateDialog(this);

      return rateDialog;
    }
  }
}
