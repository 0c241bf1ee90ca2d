/*
 * Note entry screen. Each edit of the LineEditView updates the count view through
 * InputCountTextWatcher. Both the back and complete handlers just close the activity.
 */
package com.zenvaren.albumapp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.extendui.LineEditView;

public class NoteAddActivity extends BaseActivity {

	/**
	 * 返回按钮
	 */
	public void OnClickBack(View v) {
		finish();
	}

	/**
	 * 完成按钮
	 */
	public void OnClickComplete(View v) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.note_add_activity);

		TextView countView = (TextView) findViewById(R.id.textViewInputCount);
		TextView completeView = (TextView) findViewById(R.id.textViewComplete);

		LineEditView edit = (LineEditView) findViewById(R.id.editText1);

		// edit, countView and completeView are used without null checks, so the layout must
		// provide all three ids.
		edit.addTextChangedListener(new InputCountTextWatcher(this, countView));

		completeView.setOnClickListener(new CompleteClickListener(this));
	}
}
