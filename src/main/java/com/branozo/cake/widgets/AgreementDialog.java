/*
 * Builds a modal privacy-agreement dialog from a layout and view ids that are looked up by name
 * through LoadResourceUtil, and passes its clicks to an AgreementClickCall. The Builder
 * constructor inflates the layout, finds each view, wires all listeners and attaches the layout to
 * the dialog. The fluent setters then write straight into those views, and create() makes the
 * dialog non-cancelable and returns it. Agree and disagree close the dialog before calling back,
 * while the user, privacy and children entries call back and leave it open. Listeners read the
 * callback at click time, so it can be set at any point before the user taps.
 */
package com.branozo.cake.widgets;

import android.app.Dialog;
import android.content.Context;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.branozo.cake.LoadResourceUtil;

/**
 * The constructors are private, so instances can only come from Builder.
 */
public class AgreementDialog extends Dialog {


    private AgreementDialog(Context context) {
        super(context);
    }

    private AgreementDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * User, privacy and children each fire from two places: a plain button and a clickable span
     * inside allProtocolButton.
     */
    public interface AgreementClickCall {
        void onAgreeButtonClick();
        void onDisagreeButtonClick();
        void onUserButtonClick();
        void onPrivacyButtonClick();
        void onChildrenButtonClick();
    }


    public static class Builder {

        /**
         * Created once in the Builder constructor and returned by create(), so calling create()
         * twice on one Builder gives back the same dialog.
         */
        private AgreementDialog mDialog;
        private View mLayout;

        /**
         * Setters overwrite these fields and write the new text to the matching view in the same
         * call.
         */
        private String title = "隐私协议指引";
        private String content = "欢迎来到梦幻蛋糕店！为了更好的保障您的权益，请您在使用本游戏前仔细阅读并同意示例公司相关政策。点击＂同意＂，表示您接受我们的使用条款。";
        private String leftBtnText = "同意";
        private String rightBtnText = "不同意";
        private boolean agreementFlag = true;

        private AgreementClickCall agreementClickCall;

        TextView agreeButton;
        TextView disagreeButton;

        TextView userButton;
        TextView privacyButton;
        TextView childrenButton;

        TextView allProtocolButton;

        TextView dialogTitle;
        TextView dialogMessage;

        /**
         * Every view found here is used without a null check, so the inflated layout must contain
         * each id that is looked up by name.
         */
        public Builder(Context context) {
            mDialog = new AgreementDialog(context);
            // Inflated with a null parent, so the root's size comes from the LayoutParams passed
            // to addContentView at the end of this constructor.
            mLayout = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(LoadResourceUtil.getInstance().getResourceID("layout","dialog_agreement",context), null, false);
            int agreeId = LoadResourceUtil.getInstance().getId(context, "dialog_agree_button");
            int disagreeId = LoadResourceUtil.getInstance().getId(context, "dialog_disagree_button");
            int userId = LoadResourceUtil.getInstance().getId(context, "dialog_user_button");
            int privacyId = LoadResourceUtil.getInstance().getId(context, "dialog_privacy_button");
            int childrenId = LoadResourceUtil.getInstance().getId(context, "dialog_children_button");
            int allId = LoadResourceUtil.getInstance().getId(context, "dialog_all_protocol");

            int titleId = LoadResourceUtil.getInstance().getId(context, "dialog_title");
            int messageId = LoadResourceUtil.getInstance().getId(context, "dialog_message");

            agreeButton = (TextView) mLayout.findViewById(agreeId);
            disagreeButton = (TextView) mLayout.findViewById(disagreeId);

            userButton = (TextView) mLayout.findViewById(userId);
            privacyButton = (TextView) mLayout.findViewById(privacyId);
            childrenButton = (TextView) mLayout.findViewById(childrenId);
            allProtocolButton = (TextView) mLayout.findViewById(allId);

            dialogTitle = (TextView) mLayout.findViewById(titleId);
            dialogMessage = (TextView) mLayout.findViewById(messageId);

            agreeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // cancel() runs before the callback, so the dialog is already closing when the
                    // host reacts. It still works after create() sets non-cancelable, because that
                    // flag governs the back key, not programmatic cancel.
                    mDialog.cancel();
                    if (agreementClickCall != null){
                        agreementClickCall.onAgreeButtonClick();
                    }
                }
            });

            disagreeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.cancel();
                    if (agreementClickCall != null){
                        agreementClickCall.onDisagreeButtonClick();
                    }
                }
            });

            // The document buttons call back without closing, so the dialog stays open after the
            // callback returns.
            userButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (agreementClickCall != null){
                        agreementClickCall.onUserButtonClick();
                    }
                }
            });

            privacyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (agreementClickCall != null){
                        agreementClickCall.onPrivacyButtonClick();
                    }
                }
            });

            childrenButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (agreementClickCall != null){
                        agreementClickCall.onChildrenButtonClick();
                    }
                }
            });


            // The span runs from 0 to the full string length, 6 chars for 《用户协议》, so the whole
            // title is tappable.
            SpannableString userSpan = new SpannableString("《用户协议》");
            CustomizedClickableSpan userClickableSpan = new CustomizedClickableSpan("《用户协议》");
            userSpan.setSpan(userClickableSpan, 0, "《用户协议》".length(), android.text.Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            // Routes to the same callback as userButton, so the button and the inline link behave
            // alike.
            userClickableSpan.setClickCallback(new CustomizedClickableSpan.ClickCallback() {
                @Override
                public void onCall() {
                    if (agreementClickCall != null){
                        agreementClickCall.onUserButtonClick();
                    }
                }
            });

            SpannableString privacySpan = new SpannableString("《隐私政策》");
            CustomizedClickableSpan privacyClickableSpan = new CustomizedClickableSpan("《隐私政策》");
            privacySpan.setSpan(privacyClickableSpan, 0, "《隐私政策》".length(), android.text.Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            privacyClickableSpan.setClickCallback(new CustomizedClickableSpan.ClickCallback() {
                @Override
                public void onCall() {
                    if (agreementClickCall != null){
                        agreementClickCall.onPrivacyButtonClick();
                    }
                }
            });

            SpannableString childrenSpan = new SpannableString("《儿童隐私保护指引》");
            CustomizedClickableSpan childrenClickableSpan = new CustomizedClickableSpan("《儿童隐私保护指引》");
            // Same pattern: here the span covers all 10 chars of 《儿童隐私保护指引》.
            childrenSpan.setSpan(childrenClickableSpan, 0, "《儿童隐私保护指引》".length(), android.text.Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            childrenClickableSpan.setClickCallback(new CustomizedClickableSpan.ClickCallback() {
                @Override
                public void onCall() {
                    if (agreementClickCall != null){
                        agreementClickCall.onChildrenButtonClick();
                    }
                }
            });

            // setText followed by two appends joins the three titles into one text with no
            // separator, and each keeps its own span and callback.
            allProtocolButton.setText(userSpan);
            allProtocolButton.append(privacySpan);
            allProtocolButton.append(childrenSpan);

            // Without LinkMovementMethod the TextView would not pass touches to the
            // ClickableSpans, and the inline links would do nothing.
            allProtocolButton.setMovementMethod(LinkMovementMethod.getInstance());

            mDialog.addContentView(mLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        /**
         * The text goes to the view at once, so calling this before or after create() has the same
         * effect on the one dialog.
         */
        public Builder setTitle(String title) {
            this.title = title;
            dialogTitle.setText(this.title);
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            dialogMessage.setText(this.content);
            return this;
        }

        public Builder setLeftBtnText(String leftBtnText) {
            this.leftBtnText = leftBtnText;
            agreeButton.setText(this.leftBtnText);
            return this;
        }

        public Builder setRightBtnText(String rightBtnText) {
            this.rightBtnText = rightBtnText;
            disagreeButton.setText(this.rightBtnText);
            return this;
        }

        /**
         * true makes allProtocolButton VISIBLE. false makes it GONE, so it takes no space and its
         * links cannot be tapped, while the separate user, privacy and children buttons remain.
         */
        public Builder setAgreementFlag(boolean agreementFlag) {
            this.agreementFlag = agreementFlag;
            if (this.agreementFlag){
                allProtocolButton.setVisibility(View.VISIBLE);
            }else {
                allProtocolButton.setVisibility(View.GONE);
            }
            return this;
        }

        /**
         * Only stores the reference. Each listener reads it when clicked and skips the call if it
         * is null.
         */
        public Builder setAgreementClickCall(AgreementClickCall agreementClickCall) {
            this.agreementClickCall = agreementClickCall;
            return this;
        }


        public AgreementDialog create() {
            mDialog.setContentView(mLayout);
            // With both flags false, the back key and outside touches cannot dismiss the dialog,
            // leaving the agree and disagree buttons as the in-dialog way to close it.
            mDialog.setCancelable(false);
            mDialog.setCanceledOnTouchOutside(false);
            return mDialog;
        }

    }

}
