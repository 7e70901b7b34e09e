/*
 * A dialog whose content view, width, theme and outside-touch behaviour are gathered by the nested
 * Builder. The builder inflates the layout right away, so its id-based setters can fill in text,
 * listeners, backgrounds and visibility before the dialog exists. build chooses the themed
 * constructor only when a theme id was set. onCreate then installs the view, centres the window,
 * wraps its height and applies the stored pixel width. setContentView or setLayout must be called
 * before any id-based setter, since those search contentView.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import app.ui.DisplayUtil;

public class CustomDialog extends Dialog{
    public Context context;
    public View contentView;
    public int height;
    public int width;
    public boolean cancelOnTouchOutside;

    public CustomDialog(Builder builder) {
        super(builder.context);
        context=builder.context;
        contentView=builder.contentView;
        height=builder.height;
        width=builder.width;
        cancelOnTouchOutside=builder.cancelOnTouchOutside;
    }
    public CustomDialog(Builder builder,int theme) {
        super(builder.context,theme);
        context=builder.context;
        contentView=builder.contentView;
        height=builder.height;
        width=builder.width;
        cancelOnTouchOutside=builder.cancelOnTouchOutside;
    }
    @Override
    public void onCreate(Bundle savedInstance){
        super.onCreate(savedInstance);
        setContentView(contentView);
        setCanceledOnTouchOutside(cancelOnTouchOutside);
        Window window=getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity= Gravity.CENTER;
        lp.height=WindowManager.LayoutParams.WRAP_CONTENT;
        // width is in pixels, as set by setWidthRes or setWidthDimen.
        lp.width=width;
        window.setAttributes(lp);
    }

    public static final class Builder{
        public Context context;
        public View contentView;
        public int height;
        public int width;
        /**
         * -1 means no theme was set, and build then uses the constructor without a theme.
         */
        public int themeResId=-1;
        public boolean cancelOnTouchOutside;
        public Builder(Context context){
            this.context = context;
        }
        public Builder setContentView(int layoutId){
            // Inflating with a null root ignores the layout's own root layout_ attributes. Each
            // call replaces contentView, which drops changes made to the views inflated before.
            contentView= LayoutInflater.from(context).inflate(layoutId,null);
            return this;
        }
        public Builder setCancelOnTouchOutside(boolean b){
            cancelOnTouchOutside=b;
            return this;
        }
        // Other names the screens use for the setters of this builder.
        public Builder setCanceledOnTouchOutside2(boolean b){
            return setCancelOnTouchOutside(b);
        }
        public Builder setCanceledOnTouchOutside(boolean b){
            return setCancelOnTouchOutside(b);
        }
        /**
         * This only sets the outside-touch flag and leaves Dialog's own cancelable setting
         * untouched.
         */
        public Builder setCancelable(boolean b){
            return setCancelOnTouchOutside(b);
        }
        public Builder setContentView2(int layoutId){
            return setContentView(layoutId);
        }
        public Builder setLayout(int layoutId){
            return setContentView(layoutId);
        }
        public Builder setStyle(int themeResId){
            return setThemeResId(themeResId);
        }
        public Builder setHeightDimen(int id){
            return setHeightRes(id);
        }
        public Builder setWidthDimen(int id){
            return setWidthRes(id);
        }
        /** Height in dp. */
        public Builder setHeight(int height){
            return setHeightDp(height);
        }
        public Builder setText2(int id, String s){
            return setTextContent(id, s);
        }
        public Builder setText(int id, String s){
            return setTextContent(id, s);
        }
        public Builder setOnClickListener2(int id, View.OnClickListener listener){
            return setOnclickListener(id, listener);
        }
        public Builder setOnClickListener(int id, View.OnClickListener listener){
            return setOnclickListener(id, listener);
        }
        public Builder setEditText(int id, String msg){
            return setEditTextContent(id, msg);
        }
        public Builder setEditBackground(int id, GradientDrawable background){
            return setEditTextBackground(id, background);
        }
        public Builder setBackground(int id, GradientDrawable background){
            return setTextBackground(id, background);
        }
        public Builder setOnclickListener(int id, View.OnClickListener listener){
            // An id that is not in the inflated layout gives null here, and the call then throws
            // NullPointerException. The same holds for every id-based setter.
            View view= contentView.findViewById(id);
            view.setOnClickListener(listener);
            return this;
        }
        public Builder setTextWatcher(int id, TextWatcher tw){
            // If the view with this id is not an EditText, the assignment throws
            // ClassCastException.
            EditText editText= contentView.findViewById(id);
            editText.addTextChangedListener(tw);
            return this;
        }
        public Builder setEditTextContent(int id, String msg){
            EditText editText= contentView.findViewById(id);
            editText.setText(msg);
            return this;
        }
        public TextView getTextView(int id){
            return (TextView)contentView.findViewById(id);
        }
        public View findView(int id){
            return contentView.findViewById(id);
        }
        public Builder setEditTextBackground(int id, GradientDrawable background){
            EditText editText= contentView.findViewById(id);
            editText.setBackground(background);
            return this;
        }
        public Builder setTextContent(int id, String s){
            TextView tv=contentView.findViewById(id);
            tv.setText(s);
            return this;
        }
        public Builder setStyledText(int id, SpannableString s){
            TextView tv=contentView.findViewById(id);
            tv.setText(s);
            return this;
        }

        public Builder setTextBackground(int id,GradientDrawable gradientDrawable){
            ((TextView) contentView.findViewById(id)).setBackground(gradientDrawable);
            return this;
        }
        public Builder setWidthRes(int id){
            // getDimensionPixelOffset truncates the converted value, so 10.7px becomes 10.
            width= context.getResources().getDimensionPixelOffset(id);
            return this;
        }
        public Builder setHeightRes(int id){
            height= context.getResources().getDimensionPixelOffset(id);
            return this;
        }
        public Builder setHeightDp(int height){
            // The dp value is turned into pixels by DisplayUtil using this builder's context.
            this.height= DisplayUtil.getInstance().dp2pxByDensityDpi(height,context);
            return this;
        }
        public Builder setVisible(int id, boolean b){
            View v = contentView.findViewById(id);
            if(b){
                v.setVisibility(View.VISIBLE);
            }else {
                // GONE, unlike INVISIBLE, also frees the space the view took in the layout.
                v.setVisibility(View.GONE);
            }
            return this;
        }

        public Builder setThemeResId(int themeResId){
            this.themeResId=themeResId;
            return this;
        }
        public CustomDialog build(){
            if(themeResId!=-1){
                return new CustomDialog(this,themeResId);
            }
            return new CustomDialog(this);

        }
    }
}
