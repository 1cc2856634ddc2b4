package cricket.cricteam.dream11_prediction_news_tips.viewutils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import cricket.cricteam.dream11_prediction_news_tips.R;

/**
 * Custom dialog created to take entries in form of 'Yes' and 'No'.
 */
public class CustomDialogYesNo extends Dialog implements View.OnClickListener {

    public Dialog d;
    public Button yes, no;
    TextView txt_dia;
    OnDialogClickListener clickListener;
    Context context;
    String message;

    public CustomDialogYesNo(Context context,String message) {
        super(context);
        this.context = context;
        this.message = message;
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    //To interact with overriden methods of custom dialog.
    public void setOnDialogListener(OnDialogClickListener listener) {
        clickListener = listener;
    }

    public CustomDialogYesNo(Context context, String message, OnDialogClickListener listener) {
        super(context);
        this.context = context;
        this.clickListener = listener;
        this.message = message;
    }


    //Dereferencing ui widgets
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_yes_no);
        txt_dia = findViewById(R.id.txt_dia);
        //Setting info text
        if (message != null)
            txt_dia.setText(message);
        yes = findViewById(R.id.btn_yes);
        no = findViewById(R.id.btn_no);

        yes.setOnClickListener(this);
        no.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_yes:
                //Yes button clicked, do something
                clickListener.onDialogYesClick();
                break;
            case R.id.btn_no:
                //No button clicked, do something
                clickListener.onDialogNoClick();
                break;
            default:
                break;
        }
    }

    /**
     * OnDialogClickListener listener interface created and invokes onclick event
     * on both button Yes and No.
     **/
    public interface OnDialogClickListener {
        void onDialogYesClick();

        void onDialogNoClick();
    }
}
