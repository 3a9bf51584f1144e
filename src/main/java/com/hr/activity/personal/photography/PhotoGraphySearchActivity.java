/*
 * Shows a search screen whose mode comes from the "workType" extra. With 0 it searches works and
 * offers a group of preset tags; with any other value it searches photographers and hides that
 * group. Each tag gets a random background colour, and tapping a tag copies its text into the
 * search box. The search button passes the non-empty text and the same workType on to
 * PhotographySearchListActivity.
 */
package com.hr.activity.personal.photography;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hr.base.BaseActivity;
import com.hr.util.TextUtil;
import com.hr.util.Utils;
import com.hr.widgets.MultiLineRadioGroup;
import com.jalmevex.zibo.R;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class PhotoGraphySearchActivity extends BaseActivity implements View.OnClickListener {

	private ImageView			back;
	private TextView			titleName;
	private MultiLineRadioGroup multiLineRadioGroup;	// 流式布局
	private LinearLayout		btnSearch;	// 搜索按钮
	private EditText			seachMessage;	// 搜索内容
	String[]					array		= { "摄影", "婚纱摄影", "写真", "儿童", "静物风景", "静物", "宠物", "时尚" };
	private List<String>		list;	// 集合
	private Random				random;
	private int					workType;	// 搜索类型（0:作品搜索, 其他:摄影师搜索）

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_workandnail_search);
		// A missing extra defaults to 0, so the screen opens in work-search mode.
		workType = getIntent().getIntExtra("workType", 0);
		initView();
	}

	@Override
	public void initView() {
		random = new Random();
		initTitle();
	}

	private void initTitle() {
		back = (ImageView) findViewById(R.id.gohome_btn);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		titleName = (TextView) findViewById(R.id.title_name);
		multiLineRadioGroup = (MultiLineRadioGroup) findViewById(R.id.content);
		if (workType == 0) {
			titleName.setText("搜索作品");	// 0为作品搜索
		} else {
			titleName.setText("搜索摄影师");	// 1为摄影师搜索
			// The group is only hidden here; it is still filled and coloured below.
			multiLineRadioGroup.setVisibility(View.GONE);
		}
		btnSearch = (LinearLayout) findViewById(R.id.btn_search);
		seachMessage = (EditText) findViewById(R.id.seach_message);
		btnSearch.setOnClickListener(this);
		// This is a fixed-size list backed by array. setRandomBackGround pairs child i of the
		// group with entry i, and setClick reads entry i on tap, so the order here must match the
		// order in which addAll creates children.
		list = Arrays.asList(array);
		multiLineRadioGroup.addAll(list);
		setRandomBackGround();
	}

	/**
	 * 设置随机背景，用户标签
	 */
	private void setRandomBackGround() {
		// A single exception, such as a missing colour field or a child that is not a CheckBox,
		// ends the whole loop. Every later tag then gets neither a colour nor a click listener.
		try {
			for (int i = 0; i < list.size(); i++) {
				// The colour is looked up by name at runtime through reflection. For example, if
				// nextInt(5) returns 3, the field nail_search_3 is resolved.
				Field colorId = R.color.class.getField("nail_search_" + random.nextInt(5));// 0-4
				CheckBox rb = (CheckBox) multiLineRadioGroup.getChildAt(i);
				// The R.drawable instance passed to getInt is ignored, because getInt reads a
				// static field.
				rb.setBackgroundColor(getResources().getColor(colorId.getInt(new R.drawable())));
				setClick(i, rb);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 标签点击事件
	 * @param i
	 * @param rb
	 */
	private void setClick(final int i, CheckBox rb) {
		rb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String item = list.get(i);
				seachMessage.setText(item);	// 设置搜索框
				// Puts the cursor after the inserted text so typing continues at its end.
				seachMessage.setSelection(item.length());
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gohome_btn:// 后退
			finish();
			break;
		case R.id.btn_search:// 搜索
			String seach = seachMessage.getText().toString();
			// Blank input only shows a toast, and the screen stays open.
			if (TextUtil.stringIsNull(seach)) {
				Utils.ShowToast(PhotoGraphySearchActivity.this, "搜索内容不能为空!");
			} else {
				Intent intent = new Intent(this, PhotographySearchListActivity.class);
				intent.putExtra("workType", workType);
				intent.putExtra("searchStr", seach);// 搜索内容
				startActivity(intent);
			}
			break;
		}
	}
}
