/*
 * Builds a modal information dialog with a message, an accept button and an optional cancel
 * button, all wired to an OnListenerDialogInf. The constructor stores the texts and flags, styles
 * the window and then calls getview. getview inflates the layout, applies those values and
 * attaches the click handlers, so every field it reads must be assigned before that call.
 */
package zenlavia.com.vivamascerca.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import zenlavia.com.vivamascerca.R;
import zenlavia.com.vivamascerca.listener.OnListenerDialogInf;

public class DialogInformacion extends Dialog {

    private Activity mActivity;
    private ViewGroup layout;
    private TextView txtTitle, txtMensaje;
    private String strTitle, strMensaje, strMsgCancelar, strMsgAceptar;
    private Button btnAceptar, btnCancelar;
    private ImageView imgBack;

    private OnListenerDialogInf mListenerDialogInf;

    private boolean blnSinInternet;
    private boolean blnVerBotonCancelar;


    /**
     * When blnVerBotonConInternet is true the accept button is disabled; when blnVerBotonCancel is
     * false the cancel button is hidden.
     */
    public DialogInformacion(Activity a,
                             String title,
                             String mensaje, String msgCancelar,
                             String msgAceptar, boolean blnVerBotonConInternet, OnListenerDialogInf onListenerDialogInf,
                             boolean blnVerBotonCancel) {
        super(a);
        mActivity = a;
        strTitle = title;
        strMensaje = mensaje;
        mListenerDialogInf = onListenerDialogInf;
        strMsgCancelar = msgCancelar;
        strMsgAceptar = msgAceptar;
        blnSinInternet = blnVerBotonConInternet;

        blnVerBotonCancelar = blnVerBotonCancel;

        // Black at alpha 130 of 255, about half opaque, dims the screen behind the dialog.
        Drawable d = new ColorDrawable(Color.BLACK);
        d.setAlpha(130);
        getWindow().setBackgroundDrawable(d);
        getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        setCanceledOnTouchOutside(false);
        // requestFeature has to come before setContentView, which is why the view is built only
        // after this line.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(getview());
        getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Each call inflates a new layout and rebinds the view fields; only the layout from the
     * constructor's call is set as the content.
     */
    public ViewGroup getview() {

        layout = (ViewGroup) ((LayoutInflater) mActivity.getSystemService(Context
                .LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_inf, null);

        txtMensaje = (TextView) layout.findViewById(R.id.txtMensajeDInf);
        btnAceptar = (Button) layout.findViewById(R.id.btnAceptarDInf);
        btnCancelar = (Button) layout.findViewById(R.id.btnCancelarDInf);
        imgBack = (ImageView) layout.findViewById(R.id.imgBackDlgTitle);

        txtMensaje.setText(strMensaje);
        btnCancelar.setText(strMsgCancelar);
        btnAceptar.setText(strMsgAceptar);

        if (blnSinInternet) btnAceptar.setEnabled(false);

        // The handlers only notify the listener and never dismiss the dialog themselves.
        btnAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListenerDialogInf.onAceptar();
            }
        });

        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // true marks the cancel button as the source; the back image below passes false.
                mListenerDialogInf.onCancelar(true);
            }
        });

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListenerDialogInf.onCancelar(false);
            }
        });
        // Hiding the button with GONE also removes the space it would take in the layout.
        if (!blnVerBotonCancelar) {
            btnCancelar.setVisibility(View.GONE);
        }
        return layout;
    }
}
