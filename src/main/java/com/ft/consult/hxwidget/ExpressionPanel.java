/*
 * Builds a two-page emoji picker for a ViewPager and wires each cell to an EditText. setupPager
 * must run first: it fills the shared expressions list with the ids ee_1 to ee_35. createPage then
 * slices that list for each page and appends a delete_expression cell. Tapping an emoji resolves
 * its id to a SmileUtils field by reflection and appends the converted text; tapping delete
 * removes a whole emoji token or one character before the cursor.
 */
package com.ft.consult.hxwidget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.ft.consult.R;
import com.ft.consult.adapter.ExpressionAdapter;
import com.ft.consult.adapter.ExpressionPagerAdapter;
import com.ft.consult.hx.util.SmileUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class ExpressionPanel {
	private Context context;
	private EditText inputView;

	private List<String> expressions;

	public ExpressionPanel(Context context, EditText input) {
		super();
		this.context = context;
		this.inputView = input;
	}

	/**
	 * 创建指定页的表情GridView
	 */
	private View createPage(int pageIndex) {
		// 创建GridView
		View root = View.inflate(context, R.layout.expression_gridview, null);
		ExpandGridView gridview = (ExpandGridView) root.findViewById(R.id.gridview);
		List<String> subList = new ArrayList<String>();

		// Page 1 takes indices 0–19 (ee_1 to ee_20) and page 2 takes 20–34 (ee_21 to ee_35), so
		// with the delete cell they hold 21 and 16 cells; any other index yields only the delete
		// cell.
		if (pageIndex == 1) {
			// 取第一部分表情
			subList.addAll(expressions.subList(0, 20));
		} else if (pageIndex == 2) {
			// 取另一部分表情
			subList.addAll(expressions.subList(20, expressions.size()));
		}

		subList.add("delete_expression");

		final ExpressionAdapter expressionAdapter = new ExpressionAdapter(context, 1, subList);
		gridview.setAdapter(expressionAdapter);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String filename = expressionAdapter.getItem(position);
				try {
					if (filename != "delete_expression") { // 不是删除键，显示表情
						// The id names a public static field of SmileUtils; that field's value is
						// converted by getSmiledText and appended at the end of the input, not at
						// the cursor.
						Class<?> clz = Class.forName("com.ft.consult.hx.util.SmileUtils");
						Field field = clz.getField(filename);
						inputView.append(SmileUtils.getSmiledText(context, (String) field.get(null)));
					} else { // 删除文字或者表情
						if (!TextUtils.isEmpty(inputView.getText())) {

							int selectionStart = inputView.getSelectionStart();// 获取光标的位置
							if (selectionStart > 0) {
								String body = inputView.getText().toString().substring(0, selectionStart);
								// Looks back from the cursor to the last '['. If the span from
								// there to the cursor is a SmileUtils key, the whole span is
								// deleted; otherwise one character is. For example, with 'ab' and
								// then a token starting with '[' before a cursor at 5, tempStart
								// is 2 and the span from 2 to 5 is tested.
								int tempStart = body.lastIndexOf("[");// 获取最后一个表情的位置
								if (tempStart != -1) {
									String tempStr = body.substring(tempStart, selectionStart).toString();
									if (SmileUtils.containsKey(tempStr)) {
										// 删除最后这一个表情
										inputView.getEditableText().delete(tempStart, selectionStart);
									} else {
										// 不是表情，删除一个文字
										inputView.getEditableText().delete(selectionStart - 1, selectionStart);
									}
								} else {
									// 不是表情，删除一个文字
									inputView.getEditableText().delete(selectionStart - 1, selectionStart);
								}
							}
						}
					}
				} catch (Exception e) {

				}

			}
		});

		return root;

	}

	public void setupPager(ViewPager viewPager) {
		expressions = new ArrayList<String>();
		ArrayList<View> pageViews = new ArrayList<View>();
		// 加入所有表情
		for (int i = 1; i <= 35; i++) {
			String smileyId = "ee_" + i;
			expressions.add(smileyId);
		}

		View one = createPage(1);
		View two = createPage(2);

		pageViews.add(one);
		pageViews.add(two);

		ExpressionPagerAdapter pageAdapter = new ExpressionPagerAdapter(pageViews);

		viewPager.setAdapter(pageAdapter);
	}

}
