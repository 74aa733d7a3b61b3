/*
 * A modal dialog that tells the user a new app version was found and offers two buttons. Builder
 * gathers button labels, click listeners and a cancel callback, then create() inflates the layout.
 * create() sets the prompt text, wires each button whose text was given, sizes the panel from the
 * window width and returns the dialog. The dialog is also published through a static field, which
 * the click handlers read. keylistener returns true for the first Back key event and false for
 * every other key event, so a listener registered with it swallows that Back press.
 */
package com.taltetix.beitaiyun.as_ui.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltetix.beitaiyun.R;
import com.taltetix.beitaiyun.as_base.BaseStateAttribute;

public class UpdateAppDialog extends Dialog
{
	public UpdateAppDialog(Context context, int theme)
	{
		super(context, theme);
	}

	/**
	 * Every create() call replaces this reference and dismissing that dialog clears it, so no
	 * closed dialog keeps its Activity. The button handlers read it when clicked, so they pass
	 * whichever dialog was created last.
	 */
	public static UpdateAppDialog myUpdateAppDialog;
	static OnKeyListener keylistener = new OnKeyListener()
	{

		// 处理显示dialog后点击物理键盘的事件
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
		{
			// 加上判断只监听一次
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
			{
				// 监听到返回按钮点击事件
				return true;
			}
			else
			{
				return false;
			}
		}
	};

	public static class Builder
	{
		/**
		 * Used for inflation, string lookup and dialog construction, so it must be able to host a
		 * dialog.
		 */
		private Context context;

		private String negativeButtonText;
		private String positiveButtonText;
		private OnClickListener positiveButtonClickListener;
		private OnClickListener negativeButtonClickListener;
		private int backl;
		public Builder(Context context)
		{
			this.context = context;
		}

		/**
		 * Its disDis() runs from the cancel listener that create() installs, so set it before the
		 * dialog can be cancelled.
		 */
		private DialogDis dialogDis;

		public interface DialogDis
		{
			public void disDis();
		}

		public void setDialogDis(DialogDis d)
		{
			this.dialogDis = d;
		}

		/**
		 * Set the positive button resource and it's listener
		 * 
		 * @param positiveButtonText
		 * @return
		 */
		public Builder setPositiveButton(int positiveButtonText, OnClickListener listener)
		{
			// The resource is resolved immediately through the builder's Context.
			this.positiveButtonText = (String) context.getText(positiveButtonText);
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText, OnClickListener listener)
		{
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		/**
		 * Set the negative button resource and it's listener
		 * 
		 * @param negativeButtonText
		 * @return
		 */
		public Builder setNegativeButton(int negativeButtonText, OnClickListener listener)
		{
			this.negativeButtonText = (String) context.getText(negativeButtonText);
			this.negativeButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText, OnClickListener listener)
		{
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		public void setBack(int backl)
		{
			this.backl = backl;
		}

		/**
		 * 创建自定义Dialog
		 */
		@SuppressLint({ "InflateParams", "NewApi" })
		public UpdateAppDialog create()
		{
			// The builder's fields are read here, but the button handlers read the listener fields
			// again on each click. Setting a new listener after create() therefore changes what a
			// click does, while changed text has no effect.
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// 这里调用的是自定义的style：自定义dialog
			myUpdateAppDialog = new UpdateAppDialog(context, R.style.Dialog);
			View layout = inflater.inflate(R.layout.dialog_update_check_layout, null);
			TextView tv_updateapp_tishi = (TextView) layout.findViewById(R.id.tv_updateapp_tishi);
			tv_updateapp_tishi.setText(context.getResources().getString(R.string.main_find_version));
				myUpdateAppDialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			// With no text, the button keeps its layout default and gets no handler.
			if (positiveButtonText != null)
			{
				((TextView) layout.findViewById(R.id.tv_updateapp_positiveButton)).setText(positiveButtonText);
				// A text given with a null listener shows the label but leaves the button without
				// a click handler.
				if (positiveButtonClickListener != null)
				{
					((TextView) layout.findViewById(R.id.tv_updateapp_positiveButton)).setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							// Passes the dialog that the static field holds at click time, with
							// BUTTON_POSITIVE as the which value.
							positiveButtonClickListener.onClick(myUpdateAppDialog, DialogInterface.BUTTON_POSITIVE);
						}
					});
				}
			}
			if (negativeButtonText != null)
			{
				((TextView) layout.findViewById(R.id.tv_updateapp_negativeButton)).setText(negativeButtonText);
				if (negativeButtonClickListener != null)
				{
					((TextView) layout.findViewById(R.id.tv_updateapp_negativeButton)).setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							// Same pattern as the positive button, with BUTTON_NEGATIVE.
							negativeButtonClickListener.onClick(myUpdateAppDialog, DialogInterface.BUTTON_NEGATIVE);

						}
					});
				}
			}

			RelativeLayout groud_ll = (RelativeLayout) layout.findViewById(R.id.ll_updateapp_tanchuang);
			// Width is the window width minus 120 px, for example 1080 becomes 960, and height is
			// the dp_468 dimension in pixels.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(BaseStateAttribute.getInstance().getWindowWidth()-120,(int)context.getResources().getDimension(R.dimen.dp_468));
			groud_ll.setLayoutParams(params);

			myUpdateAppDialog.setContentView(layout);
			// Touching outside the dialog does not cancel it, so the cancel callback does not fire
			// from an outside touch.
			myUpdateAppDialog.setCanceledOnTouchOutside(false);
			myUpdateAppDialog.setOnCancelListener(new OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					dialogDis.disDis();
				}
			});
			myUpdateAppDialog.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					// The identity check keeps an older dialog's dismissal from clearing the
					// reference to a newer one.
					if (myUpdateAppDialog == dialog) {
						myUpdateAppDialog = null;
					}
				}
			});

			return myUpdateAppDialog;
		}
	}
}
