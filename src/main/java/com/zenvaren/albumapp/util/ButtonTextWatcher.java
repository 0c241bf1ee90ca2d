/*
 * Keeps the owning PhotoDescDialog's next button in step with its text field. The button is
 * enabled and drawn in one color while the text is non-empty, and disabled and drawn in another
 * when it is empty.
 */
package com.zenvaren.albumapp.util;

import android.text.Editable;
import android.text.TextWatcher;

import com.zenvaren.albumapp.R;

class ButtonTextWatcher implements TextWatcher
{
	final PhotoDescDialog owner;

	ButtonTextWatcher(PhotoDescDialog dialog)
	{
		this.owner = dialog;
	}

	@Override
	public void afterTextChanged(Editable editable)
	{
	}

	@Override
	public void beforeTextChanged(CharSequence text, int start, int count, int after)
	{
	}

	@Override
	public void onTextChanged(CharSequence text, int start, int before, int count)
	{
		// Nothing happens until the dialog has a next button.
		if ((text == null) || (this.owner.nextButton == null))
			return;
		if (text.length() > 0)
		{
			this.owner.nextButton.setEnabled(true);
			this.owner.nextButton.setTextColor(this.owner.context.getResources().getColor(R.color.local_album_guide_bg));
			return;
		}
		this.owner.nextButton.setEnabled(false);
		this.owner.nextButton.setTextColor(this.owner.context.getResources().getColor(R.color.btn_background_color));
	}
}
