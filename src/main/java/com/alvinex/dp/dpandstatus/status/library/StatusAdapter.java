/*
 * Lists StatusItem texts, each row with copy, share-to-WhatsApp and share-with-any-app buttons.
 * All three actions follow the same pattern. If statusAppUtils.shouldShowStatusAd says an ad is
 * due, the action shows a blocking dialog, loads a new interstitial, and runs from the ad's
 * failure or close callback; otherwise it runs at once. The progressDialog and interstitialAd
 * fields are shared by all three actions and all rows, and each tap that takes the ad path
 * replaces both.
 */
package com.alvinex.dp.dpandstatus.status.library;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.alvinex.dp.dpandstatus.status.R;

import java.util.List;

public class StatusAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    /**
     * Replaced on every ad-path tap. The anonymous listeners read this field rather than a local,
     * so they act on whichever ad was built last.
     */
    private InterstitialAd interstitialAd;
    /**
     * Every entry must be a StatusItem because binding casts it. The list is used as given.
     */
    private final List<Object> items;
    /**
     * Shared by all three actions in the same way as interstitialAd, so the callbacks dismiss
     * whichever dialog was assigned last.
     */
    ProgressDialog progressDialog;

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new StatusViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.status_cat_sub, viewGroup, false));
    }

    public StatusAdapter(Context context, List<Object> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        StatusViewHolder viewHolder = (StatusViewHolder) holder;
        // The lambdas below capture this item, so a tap acts on the text bound at that moment.
        // Rebinding the holder replaces all three listeners.
        StatusItem item = (StatusItem) this.items.get(position);
        viewHolder.titleView.setText(item.getText());

        // A button may be missing from the layout, in which case findViewById returned null; each
        // listener is set only when its view was found.
        if (viewHolder.shareButton != null) {
            viewHolder.shareButton.setOnClickListener(view -> shareWithAnyApp(item));
        }

        if (viewHolder.whatsappButton != null) {
            viewHolder.whatsappButton.setOnClickListener(view -> shareToWhatsApp(item));
        }

        if (viewHolder.copyButton != null) {
            viewHolder.copyButton.setOnClickListener(view -> copyToClipboard(item));
        }
    }

    /**
     * Copies the status text and shows a "copied" toast, either at once or after the ad has closed
     * or failed to load.
     */
    private void copyToClipboard(final StatusItem item) {
        if (statusAppUtils.shouldShowStatusAd(context)) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(context.getResources().getString(R.string.ad_showing));
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

            interstitialAd = new InterstitialAd(context);

            if (statusAppUtils.adMode == 0) {
                interstitialAd.setAdUnitId(context.getResources().getString(R.string.interstitial_test));
            } else {
                interstitialAd.setAdUnitId(context.getResources().getString(R.string.AppIN));
            }

            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
            interstitialAd.setAdListener(new AdListener() {

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // Below API 11, only the older text ClipboardManager is available. From API 11
                    // on, the text goes in as a ClipData with an empty label.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                        ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).setText(item.getText());
                    } else {
                        ((android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", item.getText()));
                    }
                    Toast toast = Toast.makeText(context, context.getString(R.string.copied), Toast.LENGTH_SHORT);
                    // Places the toast at the bottom centre, offset 50 px up from the edge.
                    toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
                    toast.show();
                }

                // Dismisses the progress dialog and shows the interstitial.
                @Override
                public void onAdLoaded() {
                    progressDialog.dismiss();
                    interstitialAd.show();
                }

                @Override
                public void onAdClosed() {
                    // In the ad path, the copy happens only after the ad has been dismissed.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                        ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).setText(item.getText());
                    } else {
                        ((android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", item.getText()));
                    }
                    Toast toast = Toast.makeText(context, context.getString(R.string.copied), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
                    toast.show();
                }
            });

        } else {

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).setText(item.getText());
            } else {
                ((android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", item.getText()));
            }
            Toast toast = Toast.makeText(context, context.getString(R.string.copied), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
            toast.show();
        }

    }

    /**
     * Sends the text to WhatsApp only: setPackage limits ACTION_SEND to that one package, so no
     * app chooser appears.
     */
    private void shareToWhatsApp(final StatusItem item) {
        if (statusAppUtils.shouldShowStatusAd(context)) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(context.getResources().getString(R.string.ad_showing));
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

            interstitialAd = new InterstitialAd(context);

            if (statusAppUtils.adMode == 0) {
                interstitialAd.setAdUnitId(context.getResources().getString(R.string.interstitial_test));
            } else {
                interstitialAd.setAdUnitId(context.getResources().getString(R.string.AppIN));
            }

            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
            interstitialAd.setAdListener(new AdListener() {

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.setPackage("com.whatsapp");
                    // The shared text is the status, a blank line, the shareApp string, a blank
                    // line, and a store page address ending in this app's package name.
                    sendIntent.putExtra(Intent.EXTRA_TEXT, item.getText() + "\n\n" + context.getResources().getString(R.string.shareApp) + "\n\n" + "https://play.google.com/store/apps/details?id=" + context.getPackageName());
                    try {
                        context.startActivity(sendIntent);
                    } catch (ActivityNotFoundException e) {
                        // Reached when no installed app handles the intent, so WhatsApp is absent.
                        // The toast uses the application context and is offset 50 px right and 50
                        // px up.
                        Toast toast = Toast.makeText(context.getApplicationContext(), "Whatsapp have not been installed.", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 50, 50);
                        toast.show();
                    }
                }

                // Dismisses the progress dialog and shows the interstitial.
                @Override
                public void onAdLoaded() {
                    progressDialog.dismiss();
                    interstitialAd.show();
                }

                @Override
                public void onAdClosed() {
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.setPackage("com.whatsapp");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, item.getText() + "\n\n" + context.getResources().getString(R.string.shareApp) + "\n\n" + "https://play.google.com/store/apps/details?id=" + context.getPackageName());
                    try {
                        context.startActivity(sendIntent);
                    } catch (ActivityNotFoundException e) {
                        Toast toast = Toast.makeText(context.getApplicationContext(), "Whatsapp have not been installed.", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 50, 50);
                        toast.show();
                    }
                }
            });

        } else {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.setPackage("com.whatsapp");
            sendIntent.putExtra(Intent.EXTRA_TEXT, item.getText() + "\n\n" + context.getResources().getString(R.string.shareApp) + "\n\n" + "https://play.google.com/store/apps/details?id=" + context.getPackageName());
            try {
                context.startActivity(sendIntent);
            } catch (ActivityNotFoundException e) {
                Toast toast = Toast.makeText(context.getApplicationContext(), "Whatsapp have not been installed.", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 50, 50);
                toast.show();
            }
        }

    }

    /**
     * Builds the same text as shareToWhatsApp but sets no package, so the system resolves
     * ACTION_SEND with text/plain across all installed apps.
     */
    private void shareWithAnyApp(final StatusItem item) {
        if (statusAppUtils.shouldShowStatusAd(context)) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(context.getResources().getString(R.string.ad_showing));
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

            interstitialAd = new InterstitialAd(context);

            if (statusAppUtils.adMode == 0) {
                interstitialAd.setAdUnitId(context.getResources().getString(R.string.interstitial_test));
            } else {
                interstitialAd.setAdUnitId(context.getResources().getString(R.string.AppIN));
            }

            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
            interstitialAd.setAdListener(new AdListener() {

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // Action, extra and type are set one at a time; the result matches the intent
                    // built in the no-ad branch.
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, item.getText() + "\n\n" + context.getResources().getString(R.string.shareApp) + "\n\n" + "https://play.google.com/store/apps/details?id=" + context.getPackageName());
                    sendIntent.setType("text/plain");
                    context.startActivity(sendIntent);
                }

                // Dismisses the progress dialog and shows the interstitial.
                @Override
                public void onAdLoaded() {
                    progressDialog.dismiss();
                    interstitialAd.show();
                }

                @Override
                public void onAdClosed() {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, item.getText() + "\n\n" + context.getResources().getString(R.string.shareApp) + "\n\n" + "https://play.google.com/store/apps/details?id=" + context.getPackageName());
                    sendIntent.setType("text/plain");
                    context.startActivity(sendIntent);
                }
            });
        } else {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, item.getText() + "\n\n" + context.getResources().getString(R.string.shareApp) + "\n\n" + "https://play.google.com/store/apps/details?id=" + context.getPackageName());
            sendIntent.setType("text/plain");
            context.startActivity(sendIntent);
        }

    }

    public class StatusViewHolder extends RecyclerView.ViewHolder {
        ImageView copyButton;
        private TextView titleView;
        ImageView shareButton;
        ImageView whatsappButton;

        StatusViewHolder(View itemView) {
            super(itemView);
            // The status text goes into the view with id thumbnail_cat. The three buttons may be
            // null, which binding checks for.
            this.titleView = itemView.findViewById(R.id.thumbnail_cat);
            this.copyButton = itemView.findViewById(R.id.copy);
            this.whatsappButton = itemView.findViewById(R.id.whatsapp);
            this.shareButton = itemView.findViewById(R.id.share);
        }
    }
}
