/*
 * Shows a full-screen translucent overlay with a message, an optional rotating image and an
 * optional cancel button. The constructor builds and configures the view once. show then attaches
 * an endless rotation to the image each time the dialog appears.
 */
package zenlavia.com.vivamascerca.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import zenlavia.com.vivamascerca.R;
import zenlavia.com.vivamascerca.listener.OnDialogListener;

@SuppressLint("NewApi")
public class DialogProgressCustom extends Dialog {

    private ImageView imgProgress;
    private Button btnCancelar;
    private TextView txtMensaje;
    private OnDialogListener mListener;

    private Handler handler;

    private boolean mostrarImage;

    /**
     * resourceIdOfImage is the image that spins; isVerBoton and mostrarImage hide the cancel
     * button and the progress area when they are false.
     */
    public DialogProgressCustom(Context context, final int resourceIdOfImage, boolean isVerBoton,
                                String mensaje, final boolean mostrarImage,
                                OnDialogListener mListenerM) {
        super(context, R.style.TransparentProgressDialog);
        WindowManager.LayoutParams wlmp = getWindow().getAttributes();
        // Set the layout params to a proper gravity
        wlmp.gravity = Gravity.CENTER_HORIZONTAL;
        getWindow().setAttributes(wlmp);
        setTitle(null);
        // The back key cannot cancel it, so when the button is shown it is the only way to leave
        // from inside the dialog.
        setCancelable(false);
        Drawable d = new ColorDrawable(Color.BLACK);
        // Black at alpha 130 of 255, about half opaque.
        d.setAlpha(130);
        getWindow().setBackgroundDrawable(d);

        mListener = mListenerM;
        this.mostrarImage = mostrarImage;

        ViewGroup layout = (ViewGroup) ((LayoutInflater) context.getSystemService(Context
                .LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_progress_custom, null);
        final RelativeLayout campoProgress = (RelativeLayout) layout.findViewById(R.id.lnlCampoProgressDPC);
        btnCancelar = (Button) layout.findViewById(R.id.btnCancelarDPC);
        if (!isVerBoton)
            btnCancelar.setVisibility(View.GONE);
        imgProgress = (ImageView) layout.findViewById(R.id.imgLogoDPC);
        imgProgress.setImageResource(resourceIdOfImage);
        txtMensaje = (TextView) layout.findViewById(R.id.txtMensajeDPC);

        // With a listener, the listener decides what happens; without one, the dialog cancels
        // itself.
        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onCancel();
                } else {
                    cancel();
                }
            }
        });
        txtMensaje.setText(mensaje);

        // This hides the whole progress area, but show still starts the animation on the image.
        if (!mostrarImage) {
            campoProgress.setVisibility(View.GONE);
        }
        iniciarProgress();
        setContentView(layout);
        // MATCH_PARENT after setContentView makes the dimmed background cover the whole screen.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void show() {
        super.show();
        RotateAnimation anim = new RotateAnimation(0.0f, 360.0f, RotateAnimation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(Animation.INFINITE);
        anim.setDuration(3000);
        imgProgress.setAnimation(anim);
        imgProgress.startAnimation(anim);
    }

    /**
     * new Handler() binds to the looper of the calling thread, so the constructor must run on a
     * thread that has one, such as the main thread.
     */
    private void iniciarProgress() {
        handler = new Handler();
    }
}
