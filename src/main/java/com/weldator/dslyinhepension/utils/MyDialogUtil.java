/*
 * Builds and shows the app's modal dialogs (loading, message, confirm, pay result, text entry,
 * list picker, bottom action sheet and agreement prompt) and opens fixed web pages through view
 * intents. Most builders follow the same sequence: create a Dialog, set the window animation, drop
 * the title, inflate a layout, clear the background, look up views by id, wire buttons, then show.
 * Each dialog kind is kept in its own static field, and its click handlers and
 * DismissLoadingDialog reach the dialog through that field. Results go back through small listener
 * interfaces: a listener is called before the dialog is dismissed, and a null listener is skipped.
 */
package com.weldator.dslyinhepension.utils;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.weldator.dslyinhepension.R;
import com.weldator.dslyinhepension.secondview.aboutview.PermissionAgreementActivity;
import com.weldator.dslyinhepension.secondview.aboutview.PrivacyAgreementActivity;
import com.weldator.dslyinhepension.secondview.shoporderview.adapter.StringListAdapter;

import java.text.MessageFormat;
import java.util.ArrayList;

public class MyDialogUtil {

	/**
	 * Holds the most recent loading dialog, which is the only one that DismissLoadingDialog can
	 * close; every LoadingAlertDialog call replaces it.
	 */
	private static Dialog loadingDialog;
	/**
	 * Each static field holds the dialog its builder created last, and that builder's click
	 * handlers read the field when clicked, not when the dialog was built.
	 */
	private static Dialog goToNextActionDialog;
	private static Dialog payIsOkDialog;
	private static Dialog DefaultIsOkDialog;
	private static Dialog editTextDialog;
	/**
	 * Character limit for ShowEditTextDialog; both the live counter text and the trimming in
	 * afterTextChanged read it.
	 */
	private static int MaxLime = 100;
	private static Dialog selectListIndexDialog;
	private static Dialog dateYMDDialog;
	private static Dialog showMsgOkClickDialog;
	private static Dialog showMsgOkDialog;
	private static Dialog positiveAndNegativeDialog;
	private static Dialog actionSheetDialog;
	private static Dialog permissionAgreementDialog;
	private static Dialog ShowErrorMsgDialog;

	/** loading页面的 dialog */
	public static void LoadingAlertDialog(Context context, String content) {

		// A new Dialog is built on every call, so a loading dialog still on screen from an earlier
		// call is no longer referenced by the field.
		loadingDialog = new Dialog(context);
		// The window animation style is written into the window attributes before show so that
		// both the enter and exit transitions use it.
		loadingDialog.getWindow().getAttributes().windowAnimations = R.style.Animation_CustomDialog;
		// Window features must be requested before setContentView adds content; Android throws if
		// this call is moved after the layout is set.
		loadingDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		loadingDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
		loadingDialog.setContentView(R.layout.loading_dialog_layout);
		// A transparent window background lets the layout's own shape show without the default
		// dialog frame around it.
		loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Touches outside are ignored, but setCancelable is not called here, so the back key can
		// still cancel the dialog.
		loadingDialog.setCanceledOnTouchOutside(false);

		// The layout must contain a TextView with id message, or this lookup returns null and
		// setText throws.
		TextView message = (TextView) loadingDialog.findViewById(R.id.message);
		message.setText(content);

		loadingDialog.show();
	}

	/** 取消 */
	public static void DismissLoadingDialog() {
		// Both checks make this a no-op when no loading dialog has been built yet or when it was
		// already dismissed, so repeated calls do nothing.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	/** 给出错误提示，只有确定按钮 */
	public static void ShowErrorMsgPostDialog(Context context, String content) {
		ShowErrorMsgDialog = new Dialog(context);
		ShowErrorMsgDialog.getWindow().getAttributes().windowAnimations = R.style.Animation_CustomDialog;
		ShowErrorMsgDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		ShowErrorMsgDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
		ShowErrorMsgDialog.setContentView(R.layout.show_error_msg_dialog_layout);
		ShowErrorMsgDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		ShowErrorMsgDialog.setCanceledOnTouchOutside(false);

		TextView message = (TextView) ShowErrorMsgDialog.findViewById(R.id.message);
		message.setText(content);

		// The OK button only dismisses; this builder takes no listener.
		Button dialog_ok = (Button) ShowErrorMsgDialog.findViewById(R.id.dialog_ok);
		dialog_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismisses the dialog the static field holds at click time.
				ShowErrorMsgDialog.dismiss();
			}
		});
		ShowErrorMsgDialog.show();
	}

	public interface OnMsgOkClickYesListener {
		void onMsgOkClickYes();
	}

	/** 提示弹窗，点击确定后回调 */
	public static void ShowMsgOkClickDialog(Context context, String content, final OnMsgOkClickYesListener omcoyl) {

		showMsgOkClickDialog = new Dialog(context);
		showMsgOkClickDialog.getWindow().getAttributes().windowAnimations = R.style.Animation_CustomDialog;
		showMsgOkClickDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		showMsgOkClickDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
		showMsgOkClickDialog.setContentView(R.layout.show_msg_ok_dialog_layout);
		showMsgOkClickDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		showMsgOkClickDialog.setCanceledOnTouchOutside(false);

		TextView message = (TextView) showMsgOkClickDialog.findViewById(R.id.message);
		message.setText(content);

		// The listener runs first and the dialog is dismissed afterwards; if the listener throws,
		// the dismiss is never reached.
		Button dialog_ok = (Button) showMsgOkClickDialog.findViewById(R.id.dialog_ok);
		dialog_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (omcoyl != null) {
					omcoyl.onMsgOkClickYes();
				}
				showMsgOkClickDialog.dismiss();
			}
		});
		showMsgOkClickDialog.show();
	}

	/** 默认弹窗内容只有一个按钮 */
	public static void ShowMsgOkDialog(Context context, String content) {

		showMsgOkDialog = new Dialog(context);
		showMsgOkDialog.getWindow().getAttributes().windowAnimations = R.style.Animation_CustomDialog;
		showMsgOkDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		showMsgOkDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
		// Uses the same layout and behaviour as ShowErrorMsgPostDialog but stores the dialog in a
		// separate field.
		showMsgOkDialog.setContentView(R.layout.show_error_msg_dialog_layout);
		showMsgOkDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		showMsgOkDialog.setCanceledOnTouchOutside(false);

		TextView message = (TextView) showMsgOkDialog.findViewById(R.id.message);
		message.setText(content);

		Button dialog_ok = (Button) showMsgOkDialog.findViewById(R.id.dialog_ok);
		dialog_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showMsgOkDialog.dismiss();
			}
		});
		showMsgOkDialog.show();
	}

	/** 创建并返回提示框，由调用方负责显示 */
	public static Dialog NewAlertDialog(Context context, String content) {

		// Kept in a local variable and not in any static field, so DismissLoadingDialog cannot
		// close it; the caller that receives it must show and dismiss it.
		Dialog alertDialog = new Dialog(context);
		alertDialog.getWindow().getAttributes().windowAnimations = R.style.Animation_CustomDialog;
		alertDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		alertDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
		// Reuses the loading layout, so the dialog looks like the loading dialog but is neither
		// shown nor tracked here.
		alertDialog.setContentView(R.layout.loading_dialog_layout);
		alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		alertDialog.setCanceledOnTouchOutside(false);
		TextView message = (TextView) alertDialog.findViewById(R.id.message);
		message.setText(content);

		return alertDialog;
	}

	public interface OnDateClickYesListener {
		void onDateClickYes(String date);
	}

	/** 创建年月日对话框，此处不显示也不回调 */
	public static void showDateYMDDialog(Context context, final OnDateClickYesListener onDateClickYes) {

		dateYMDDialog = new Dialog(context);
		dateYMDDialog.getWindow().getAttributes().windowAnimations = R.style.Animation_CustomDialog;
		dateYMDDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dateYMDDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
		dateYMDDialog.setContentView(R.layout.date_ymd_dialog_layout);
		dateYMDDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dateYMDDialog.setCanceledOnTouchOutside(false);

	}

	/**
	 * Shows a TimePicker in an AlertDialog and writes the chosen time into the given TextView when
	 * the positive button is pressed.
	 */
	public static void showDateHourMillerDialog(Context context, final TextView textView) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// The inflated calendarview layout must contain a TimePicker with id
		// timePicker_datedialog.
		View view = LayoutInflater.from(context).inflate(R.layout.calendarview, null);
		builder.setView(view);
		final TimePicker timePicker = (TimePicker) view.findViewById(R.id.timePicker_datedialog);
		// Only the picker shows a 12-hour clock with AM/PM; the values read back below are still
		// on a 24-hour scale.
		timePicker.setIs24HourView(false);
		timePicker.setVisibility(View.VISIBLE);

		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			@TargetApi(Build.VERSION_CODES.M)
			public void onClick(DialogInterface dialogInterface, int i) {
				// getHour and getMinute exist from API 23, which the TargetApi annotation marks;
				// getHour returns 0 to 23.
				int hour = timePicker.getHour();
				int minute = timePicker.getMinute();
				// Example: picking 3:07 PM gives hour 15 and minute 7, so the text is set to
				// "15:7".
				textView.setText(hour + ":" + minute);
			}
		});
		// AlertDialog buttons dismiss the dialog after their listener runs, so no explicit dismiss
		// is needed.
		Dialog timeDialog = builder.create();
		timeDialog.show();

	}

	/** 空实现 */
	public static void ShowSelectArriveDateTime(Context context, String startTime) {

	}

	public interface OnClickYesListener {
		void onClickYes();
	}

	public interface OnClickNoListener {
		void onClickNo();
	}

	/** 向上凸起消息对话框，可自定义header文字，点击yes或者no需要回调 */
	public static void ShowPositiveAndNegativeDialog(Context context, String titleStr, String content,
			final OnClickYesListener listenerYes, final OnClickNoListener listenerNo) {
		positiveAndNegativeDialog = new Dialog(context);
		positiveAndNegativeDialog.getWindow().getAttributes().windowAnimations = R.style.Animation_CustomDialog;
		positiveAndNegativeDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		positiveAndNegativeDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
		positiveAndNegativeDialog.setContentView(R.layout.positive_negative_dialog_layout);
		positiveAndNegativeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		positiveAndNegativeDialog.setCanceledOnTouchOutside(false);

		TextView title = (TextView) positiveAndNegativeDialog.findViewById(R.id.title);
		// With a null title the layout's own title text is kept.
		if (titleStr != null) {
			title.setText(titleStr);
		}
		TextView message = (TextView) positiveAndNegativeDialog.findViewById(R.id.message);
		message.setText(content);

		Button dialog_no = (Button) positiveAndNegativeDialog.findViewById(R.id.dialog_no);
		dialog_no.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The no-listener is called before dismiss, and is skipped when null.
				if (listenerNo != null) {
					listenerNo.onClickNo();
				}
				positiveAndNegativeDialog.dismiss();
			}
		});
		Button dialog_ok = (Button) positiveAndNegativeDialog.findViewById(R.id.dialog_ok);
		dialog_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listenerYes != null) {
					listenerYes.onClickYes();
				}
				positiveAndNegativeDialog.dismiss();
			}
		});

		positiveAndNegativeDialog.show();
	}

	/** 提示后跳转到网页版，不可取消 */
	public static void ShowMastGoToWebActionDialog(final Context context) {
		// Passes a null title so the layout default stays and a null no-listener so the no button
		// only closes the dialog; the yes button opens the web page.
		ShowGoToNextActionDialog(context, null, "示例便民版已上线，请您前往购买及支付！", new OnClickYesListener() {
			@Override
			public void onClickYes() {
				// A view intent with an http address is handled by a browser; if no app can handle
				// it, startActivity throws ActivityNotFoundException.
				Intent intentUrl = new Intent(Intent.ACTION_VIEW);
				intentUrl.setData(Uri.parse("http://www.pension-h5.example/h5/index.html#/?app=1"));
				context.startActivity(intentUrl);
			}
		}, null);
	}

	/** 直接跳转到网页版 */
	public static void ShowGoToWebActionDialog(final Context context) {
		// Opens the same page as the yes button above without asking first.
		Intent intentUrl = new Intent(Intent.ACTION_VIEW);
		intentUrl.setData(Uri.parse("http://www.pension-h5.example/h5/index.html#/?app=1"));
		context.startActivity(intentUrl);
	}

	/** 跳转到网页指定 */
	public static void ShowGoToWebVersionDaialog(Context ctx, String nextUrl) {
		Intent intentUrl = new Intent(Intent.ACTION_VIEW);
		// MessageFormat puts nextUrl in place of {0} as given, with no encoding; for example
		// "pages/x?id=5" becomes the fragment "#/pages/x?id=5&app=1".
		String goToUrl = MessageFormat.format("http://www.pension-h5.example/h5/index.html#/{0}&app=1",nextUrl);
		intentUrl.setData(Uri.parse(goToUrl));
		ctx.startActivity(intentUrl);
	}

	/** 跳转到网页商铺指定 */
	public static void ShowGoToGoodShopActionDialog(final Context context, String shopName, String shopId) {
		Intent intentUrl = new Intent(Intent.ACTION_VIEW);
		// shopName replaces {0} and shopId replaces {1}; both are inserted raw, and Uri.parse
		// expects the text to be already encoded.
		String goToUrl = MessageFormat.format("http://www.pension-h5.example/h5/index.html#/pages/goodslist/goodslist?name={0}&shopId={1}&app=1",shopName,shopId);
		intentUrl.setData(Uri.parse(goToUrl));
		context.startActivity(intentUrl);
	}

	/** 跳转到网页服务指定 */
	public static void ShowGoToServiceShopActionDialog(final Context context, String shopName, String shopId) {
		Intent intentUrl = new Intent(Intent.ACTION_VIEW);
		// Same as the goods-list link, but it points to the service-list page.
		String goToUrl = MessageFormat.format("http://www.pension-h5.example/h5/index.html#/pages/servicelist/servicelist?name={0}&shopId={1}&app=1",shopName,shopId);
		intentUrl.setData(Uri.parse(goToUrl));
		context.startActivity(intentUrl);
	}

	/** 默认页面跳转对话框 */
	public static void ShowGoToNextActionDialog(Context context, String titleStr, String content,
			final OnClickYesListener listenerYes, final OnClickNoListener listenerNo) {

		goToNextActionDialog = new Dialog(context);
		goToNextActionDialog.getWindow().getAttributes().windowAnimations = R.style.Animation_CustomDialog;
		goToNextActionDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		goToNextActionDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
		goToNextActionDialog.setContentView(R.layout.goto_next_action_dialog_layout);
		goToNextActionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		goToNextActionDialog.setCanceledOnTouchOutside(false);
		// With setCancelable(false) the back key does not close this dialog either, so only the
		// two buttons can close it.
		goToNextActionDialog.setCancelable(false);

		TextView title = (TextView) goToNextActionDialog.findViewById(R.id.title);
		if (titleStr != null) {
			title.setText(titleStr);
		}
		TextView message = (TextView) goToNextActionDialog.findViewById(R.id.message);
		message.setText(content);

		// Every call replaces the static field, so these handlers dismiss whichever goto dialog
		// was built last.
		Button dialog_no = (Button) goToNextActionDialog.findViewById(R.id.dialog_no);
		dialog_no.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listenerNo != null) {
					listenerNo.onClickNo();
				}
				goToNextActionDialog.dismiss();
			}
		});
		Button dialog_ok = (Button) goToNextActionDialog.findViewById(R.id.dialog_ok);
		dialog_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listenerYes != null) {
					listenerYes.onClickYes();
				}
				goToNextActionDialog.dismiss();
			}
		});

		goToNextActionDialog.show();
	}

	public interface OnClickPaySucessListener {
		void onClickPaySucess();
	}

	public interface OnClickPayErrorListener {
		void onClickPayError();
	}

	/** 支付结果返回提示框 */
	public static void ShowPayIsOkDialog(Context ctx, final OnClickPaySucessListener onPaySucess,
			final OnClickPayErrorListener onPayError) {

		payIsOkDialog = new Dialog(ctx);
		payIsOkDialog.getWindow().getAttributes().windowAnimations = R.style.Animation_CustomDialog;
		payIsOkDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		payIsOkDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
		// No message text is set here, so the layout's own text and button labels are shown as
		// they are.
		payIsOkDialog.setContentView(R.layout.pay_isok_dialog_layout);
		payIsOkDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		payIsOkDialog.setCanceledOnTouchOutside(false);

		// The pay_error label is wired to the error listener and pay_sucess to the success
		// listener; both dismiss afterwards.
		TextView pay_error = (TextView) payIsOkDialog.findViewById(R.id.pay_error);
		pay_error.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onPayError != null) {
					onPayError.onClickPayError();
				}
				payIsOkDialog.dismiss();
			}
		});
		TextView pay_sucess = (TextView) payIsOkDialog.findViewById(R.id.pay_sucess);
		pay_sucess.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onPaySucess != null) {
					onPaySucess.onClickPaySucess();
				}
				payIsOkDialog.dismiss();
			}
		});

		payIsOkDialog.show();

	}

	public interface OnClickSucessListener {
		void onClickSucess();
	}

	public interface OnClickErrorListener {
		void onClickError();
	}

	/** 默认是否成功弹窗 */
	public static void ShowDefaultIsOkDialog(Context ctx, String Content, String sucessName, String errorName,
			final OnClickSucessListener onSucess, final OnClickErrorListener onError) {

		DefaultIsOkDialog = new Dialog(ctx);
		DefaultIsOkDialog.getWindow().getAttributes().windowAnimations = R.style.Animation_CustomDialog;
		DefaultIsOkDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		DefaultIsOkDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
		// Reuses the pay result layout but replaces its message and both button labels with the
		// caller's strings.
		DefaultIsOkDialog.setContentView(R.layout.pay_isok_dialog_layout);
		DefaultIsOkDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		DefaultIsOkDialog.setCanceledOnTouchOutside(false);

		TextView message = (TextView) DefaultIsOkDialog.findViewById(R.id.message);
		message.setText(Content);

		TextView pay_error = (TextView) DefaultIsOkDialog.findViewById(R.id.pay_error);
		// Passing null for a label makes TextView show empty text rather than the layout default.
		pay_error.setText(errorName);
		pay_error.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onError != null) {
					onError.onClickError();
				}
				DefaultIsOkDialog.dismiss();
			}
		});
		TextView pay_sucess = (TextView) DefaultIsOkDialog.findViewById(R.id.pay_sucess);
		pay_sucess.setText(sucessName);
		pay_sucess.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onSucess != null) {
					onSucess.onClickSucess();
				}
				DefaultIsOkDialog.dismiss();
			}
		});

		DefaultIsOkDialog.show();

	}

	public interface OnClickQueDingListener {
		void onClickQueDing(String content);
	}

	public interface OnClickCleanListener {
		void onClickClean();
	}

	/**
	 * 弹窗内填写文本信息
	 * 
	 */
	public static void ShowEditTextDialog(final Context context, String titleStr, String mainContent,
			final OnClickQueDingListener onClickQueDing, final OnClickCleanListener onClickClean) {

		editTextDialog = new Dialog(context);
		editTextDialog.getWindow().getAttributes().windowAnimations = R.style.Animation_CustomDialog;
		editTextDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		editTextDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
		editTextDialog.setContentView(R.layout.edittext_dialog_layout);
		editTextDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		editTextDialog.setCanceledOnTouchOutside(false);

		TextView titleTv = (TextView) editTextDialog.findViewById(R.id.title);
		// The title is set unconditionally, so a null titleStr shows an empty title instead of the
		// layout text.
		titleTv.setText(titleStr);
		final EditText edit_content = (EditText) editTextDialog.findViewById(R.id.edit_content);
		// mainContent is used as the input hint and not as prefilled text, so the field starts
		// empty and the counter starts at 0.
		edit_content.setHint(mainContent);

		final TextView last_number = (TextView) editTextDialog.findViewById(R.id.last_number);
		// Shows the starting counter, for example "0/100".
		last_number.setText("0/" + MaxLime);
		edit_content.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String content = s.toString();
				// Example: pasting 130 characters makes the length 130, which is over 100, so
				// characters 100 to 129 are deleted and the counter reads "100/100".
				if (content.length() > MaxLime) {
					Toast.makeText(context, "已超出最大字数限制", Toast.LENGTH_SHORT).show();
					// 删掉超出最大限制的文字
					Editable s_new = s.delete(MaxLime, content.length());
					// 获取新的content
					content = s_new.toString();
				}
				// 动态设置长度
				last_number.setText(content.length() + "/" + MaxLime);
			}
		});

		Button dialog_no = (Button) editTextDialog.findViewById(R.id.dialog_no);
		dialog_no.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The clean listener is called before dismiss and receives no text.
				if (onClickClean != null) {
					onClickClean.onClickClean();
				}
				editTextDialog.dismiss();
			}
		});
		Button dialog_ok = (Button) editTextDialog.findViewById(R.id.dialog_ok);
		dialog_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onClickQueDing != null) {
					// The text is trimmed before it is passed on; for example "  hi " is delivered
					// as "hi", and whitespace only is delivered as an empty string.
					onClickQueDing.onClickQueDing(edit_content.getText().toString().trim());
				}
				editTextDialog.dismiss();
			}
		});

		editTextDialog.show();
	}

	/**
	 * 底部向上弹出的拥有列表选择器的Dialog
	 * 
	 */
	public interface OnActionSheetClickListener {
		void onActionSheetClickPosition(int position);
	}

	public static void ShowActionSheetDialog(final Context ctx, String Title, String cleanStr, ArrayList<String> array,
			final OnActionSheetClickListener listener) {
		// The title and background come from the ActionSheetDialogStyle theme instead of the
		// per-window calls the other builders use.
		actionSheetDialog = new Dialog(ctx, R.style.ActionSheetDialogStyle);
		actionSheetDialog.setContentView(R.layout.action_sheet_dialog_layout);
		Window dialogWindow = actionSheetDialog.getWindow();

		// With bottom gravity, lp.y counts upwards from the bottom edge, so the sheet sits 20
		// pixels above it.
		dialogWindow.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.y = 20;
		dialogWindow.setAttributes(lp);

		TextView asd_title = (TextView) actionSheetDialog.findViewById(R.id.asd_title);
		asd_title.setText(Title);

		LinearLayout linear_list = (LinearLayout) actionSheetDialog.findViewById(R.id.linear_list);
		ListView asd_list = (ListView) actionSheetDialog.findViewById(R.id.asd_list);

		// 根据list的个数确定高度，每项80，最高400
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) linear_list.getLayoutParams();
		// Height is 80 pixels per item, with 80 used when the list is empty; for example 0 items
		// give 80, 3 give 240 and 7 give 560, which the next line caps at 400. A null array throws
		// here.
		int conHeight = array.size() * 80 == 0 ? 80 * 1 : array.size() * 80;
		params.height = conHeight > 400 ? 400 : conHeight;
		linear_list.setLayoutParams(params);

		// The adapter keeps a reference to the caller's list, so later changes to that list show
		// up in the sheet after a data refresh.
		DefaultASDAdapter aasda = new DefaultASDAdapter(ctx);
		aasda.setItems(array);
		asd_list.setAdapter(aasda);
		asd_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (listener != null) {
					// The listener gets the row index in the array, then the sheet closes.
					listener.onActionSheetClickPosition(position);
				}
				actionSheetDialog.dismiss();
			}
		});

		RelativeLayout relative_clean = (RelativeLayout) actionSheetDialog.findViewById(R.id.relative_clean);
		TextView asd_clean = (TextView) actionSheetDialog.findViewById(R.id.asd_clean);
		asd_clean.setText(cleanStr);
		// The clean row only dismisses the sheet; no callback tells the caller that it was
		// cancelled.
		relative_clean.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				actionSheetDialog.dismiss();
			}
		});

		actionSheetDialog.show();
	}

	/**
	 * Adapter for the action sheet rows; each row shows one string from items.
	 */
	static class DefaultASDAdapter extends BaseAdapter {

		private ArrayList<String> items = new ArrayList<>();
		private Context context;
		private LayoutInflater mInflater;

		public DefaultASDAdapter(Context context) {
			this.context = context;
			mInflater = LayoutInflater.from(context);
		}

		public ArrayList<String> getItems() {
			return items;
		}

		public void setItems(ArrayList<String> items) {
			// Stores the given list as it is; a null list makes getCount throw.
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the item id.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			String asdTitle = items.get(position);

			// A new row is inflated on every call and convertView is not reused; inflating with a
			// null root means layout parameters from the row XML's root are not applied.
			View view = mInflater.inflate(R.layout.default_asd_item_layout, null);
			ViewHolder holder = new ViewHolder();
			holder.tv_asd_item = (TextView) view.findViewById(R.id.tv_asd_item);

			holder.tv_asd_item.setText(asdTitle);

			return view;
		}

		class ViewHolder {
			private TextView tv_asd_item;
		}
	}

	/**
	 * 选择选择列表弹窗操作，选择器
	 * 
	 */
	private static int rPosition = 0;

	public interface OnSelectListIndexListener {
		void onSelectListIndexPosition(int position);
	}

	/**
	 * Shows a single-choice list with OK and cancel buttons; OK reports the index held in
	 * rPosition.
	 */
	public static void ShowSelectListIndexDialog(Context ctx, String Title, ArrayList<String> array, int selectPosition,
			final OnSelectListIndexListener listener) {
		// 未点选条目时按初始选中位置回传
		rPosition = selectPosition;
		selectListIndexDialog = new Dialog(ctx);
		selectListIndexDialog.getWindow().getAttributes().windowAnimations = R.style.Animation_CustomDialog;
		selectListIndexDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		selectListIndexDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
		selectListIndexDialog.setContentView(R.layout.select_list_index_dialog_layout);
		selectListIndexDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		selectListIndexDialog.setCanceledOnTouchOutside(false);

		TextView title = (TextView) selectListIndexDialog.findViewById(R.id.title);
		title.setText(Title);

		ListView list_select = (ListView) selectListIndexDialog.findViewById(R.id.list_select);
		final StringListAdapter sla = new StringListAdapter(ctx);
		sla.setItems(array);
		// The adapter highlights the initial selection before any tap.
		sla.setSelect(selectPosition);
		list_select.setAdapter(sla);

		// 点击条目更新选中位置，点击确定后回传当前的选择位置
		list_select.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Refreshes the highlight and records the tap; the value is only reported when OK
				// is pressed. Example: start at 2, tap 4, press OK and 4 is delivered.
				sla.setSelect(position);
				sla.notifyDataSetChanged();
				rPosition = position;
			}
		});

		Button dialog_no = (Button) selectListIndexDialog.findViewById(R.id.dialog_no);
		dialog_no.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel reports nothing, and rPosition keeps the last tapped value until the next
				// call resets it.
				selectListIndexDialog.dismiss();
			}
		});
		Button dialog_ok = (Button) selectListIndexDialog.findViewById(R.id.dialog_ok);
		dialog_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onSelectListIndexPosition(rPosition);
				}
				selectListIndexDialog.dismiss();
			}
		});

		selectListIndexDialog.show();
	}

	public interface OnPermissionAgreementCleanListener {
		void onPermissionAgreementClean();
	}

	public interface OnPermissionAgreementDetermineListener {
		void onPermissionAgreementDetermine();
	}

	public static void ShowLookPermissionAgreementDialog(final Context ctx,
			final OnPermissionAgreementCleanListener cleanListener,
			final OnPermissionAgreementDetermineListener determineListener) {
		permissionAgreementDialog = new Dialog(ctx);
		permissionAgreementDialog.getWindow().getAttributes().windowAnimations = R.style.Animation_CustomDialog;
		permissionAgreementDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		permissionAgreementDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
		permissionAgreementDialog.setContentView(R.layout.permission_agreement_dialog_layout);
		permissionAgreementDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		permissionAgreementDialog.setCanceledOnTouchOutside(false);
		// Not cancelable, so the user has to choose one of the two buttons.
		permissionAgreementDialog.setCancelable(false);

		TextView tv_content = (TextView) permissionAgreementDialog.findViewById(R.id.tv_content);

		// 为我们选择的文字设置事件
		SpannableStringBuilder textSpanned = new SpannableStringBuilder(
				ctx.getResources().getString(R.string.dialog_permission_agreenment_str));

		// 隐私协议
		ClickableSpan clickableSpanYinSi = new ClickableSpan() {
			@Override
			public void onClick(View view) {
				// 跳转到隐私协议页面
				Intent intent = new Intent(ctx, PrivacyAgreementActivity.class);
				ctx.startActivity(intent);
			}
		};
		// Offsets 209 to 215 are end-exclusive character positions in the string resource; if the
		// resource text changes, the span moves, and an end past the text length makes setSpan
		// throw.
		textSpanned.setSpan(clickableSpanYinSi, 209, 215, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		// 权限协议
		ClickableSpan clickableSpanQuanXian = new ClickableSpan() {
			@Override
			public void onClick(View view) {
				// 跳转到权限协议页面
				Intent quanxianIntent = new Intent(ctx, PermissionAgreementActivity.class);
				ctx.startActivity(quanxianIntent);
			}
		};
		// Covers positions 216 to 222, one character after the first span ends.
		textSpanned.setSpan(clickableSpanQuanXian, 216, 222, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		// 设置后可点击的文字才会响应点击
		tv_content.setMovementMethod(LinkMovementMethod.getInstance());
		// The spanned text is set after the movement method, so the clickable spans respond to
		// taps.
		tv_content.setText(textSpanned);

		Button dialog_no = (Button) permissionAgreementDialog.findViewById(R.id.dialog_no);
		dialog_no.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cleanListener != null) {
					// The clean listener runs before dismiss; because the dialog is not
					// cancelable, this button and OK are the only ways to close it.
					cleanListener.onPermissionAgreementClean();
				}
				permissionAgreementDialog.dismiss();
			}
		});
		Button dialog_ok = (Button) permissionAgreementDialog.findViewById(R.id.dialog_ok);
		dialog_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (determineListener != null) {
					determineListener.onPermissionAgreementDetermine();
				}
				permissionAgreementDialog.dismiss();
			}
		});

		permissionAgreementDialog.show();
	}
}
