/*
 * Edit text for chat-style input that keeps a list of mention ranges (SpanBean) in step with edits
 * and deletes each mention as one unit. Typed text passes through an emoji conversion filter.
 * insertText, setFullTextInput and paste check the result against a maximum length, read once from
 * the installed length filter. SpanTextWatcher drops mention records that an edit overlaps, shifts
 * later ones by the net length change, and forwards single-character inserts and after-change
 * events to a TextChangeListener. Backspace and deleteAtCursor remove a whole mention when the
 * cursor sits inside it or right after it.
 */
package com.galveza.work_world.view;

import android.content.ClipboardManager;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.CharacterStyle;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import com.altano.appresource.entity.OrgColleaguesEntity;
import com.altano.base.utils.EmojiUtil;
import com.galveza.component.emoji.utils.AYEmojiUtil;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * 带有删除@信息的输入框
 *
 */
public class AYWordTalkEditText extends AppCompatEditText {

	/**
	 * Mention ranges with an inclusive end index. The watcher removes and shifts entries as the
	 * text changes, and callers read or replace this same list object.
	 */
	public ArrayList<SpanBean> spanBeans = new ArrayList<>();
	/**
	 * -1 means not read yet. getMaxLength fills it on first use and keeps that value afterwards.
	 */
	public int maxLength = -1;

	/**
	 * Receives single-character inserts and after-change events from SpanTextWatcher. It may be
	 * null, and every use checks for that.
	 */
	public TextChangeListener textChangeListener;

	public AYWordTalkEditText(Context context) {
		super(context);
		init();
	}

	public AYWordTalkEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public AYWordTalkEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}


	/**
	 * 过滤表情
	 */
	private CharSequence filterEmoji(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

		// Converts the whole source to its emoji form at the current text size and returns it as
		// the replacement for the incoming text.
		CharSequence string = AYEmojiUtil.ensure(source.toString(), this.getTextSize());

		return string;
	}


	/**
	 * Backspace on key-down: if the cursor is after a mention's start and at most one past its
	 * inclusive end, start through end+1 is deleted and the event is consumed, so the default
	 * one-character delete does not also run. The watcher then drops that record. Example: a
	 * mention at 4..9 with the cursor at 10 deletes 4..10.
	 */
	private boolean onKeyDelete(View v, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_DEL) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {//删除type为多人@
				int selectionstart = getSelectionStart();
				if(!spanBeans.isEmpty()) {
					for (int i = spanBeans.size()-1;i>=0;i--) {
						SpanBean spanBean = spanBeans.get(i);
						if (selectionstart > spanBean.getStart() && selectionstart <= spanBean.getEnd() + 1) {
							getText().delete(spanBean.getStart(), spanBean.getEnd() + 1);
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Reads the limit from the installed InputFilter.LengthFilter by reflection on its mMax field,
	 * and caches it. With init's filters this gives 2000. If no such filter or field is found, or
	 * reflection throws, the cached limit becomes 0. Filters set after the first call are not
	 * seen.
	 */
	private int getMaxLength(){
		if (maxLength == -1) {
			int len = 0;
			try {
				InputFilter[] inputFilters = getFilters();
				for (InputFilter filter : inputFilters) {
					Class<?> filterClass = filter.getClass();
					if (filterClass.getName().equals("android.text.InputFilter$LengthFilter")) {
						Field[] declaredFields = filterClass.getDeclaredFields();
						for (Field field : declaredFields) {
							if(field.getName().equals("mMax")) {
								field.setAccessible(true);
								len = (int) field.get(filter);
							}
						}
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			maxLength = len;
		}
		return maxLength;
	}

	/**
	 * 在光标处插入文本（先转换表情），超过最大长度时不插入
	 */
	public void insertText(CharSequence charSequence) {

		// Emoji conversion runs first, so the length check uses the converted length.
		CharSequence fness = AYEmojiUtil.ensure(charSequence.toString(), this.getTextSize());

		int selectionStart = getSelectionStart();
		int selectionEnd = getSelectionEnd();
		int inputLength = fness.length();

		// New length = current length + inserted length - selected length. Example: 1995 chars
		// with 3 selected and 10 inserted gives 2002 > 2000, so nothing at all is inserted.
		boolean insert = getText().length() + inputLength - (selectionEnd - selectionStart) <= getMaxLength();

		if (insert) {
			if (selectionStart != selectionEnd) {
				getText().replace(selectionStart, selectionEnd, fness);
			} else {
				getText().insert(selectionStart, fness);
			}
		}
	}

	/**
	 * 删除光标处的内容，@信息和带样式的内容整体删除
	 */
	public void deleteAtCursor() {

		// Empty text has nothing to delete.
		if (getText().length() <= 0) {
			return;
		}

		int selectionStart = getSelectionStart();
		int selectionEnd = getSelectionEnd();
		if (selectionStart != selectionEnd) { //选中了文本的删除方式
			getText().delete(selectionStart, selectionEnd);
		} else {
			// With a bare cursor, mentions are tried first, then styled spans, then a single
			// character. Each later step runs only if no earlier one deleted anything.
			boolean deleteSpan = false;
			if(!spanBeans.isEmpty()) {
				for (int i = spanBeans.size() - 1;
					 i >= 0; i--) {
					SpanBean spanBean = spanBeans.get(i);
					// Same range test as onKeyDelete. Here the record is removed before the text
					// is deleted.
					if (selectionStart > spanBean.getStart() && selectionStart <= spanBean.getEnd() + 1) {
						spanBeans.remove(i);
						getText().delete(spanBean.getStart(), spanBean.getEnd() + 1);
						deleteSpan = true;
					}
				}
			}

			if (!deleteSpan) {
				CharacterStyle[] spans = getText().getSpans(0, getText().length(), CharacterStyle.class);// 目的是为了判断发送图大小区域是否有删除操作，有在一起删除
				if (spans != null && spans.length > 0)
					for (CharacterStyle style : spans) {
						int spanStart = getText().getSpanStart(style);
						int spanEnd = getText().getSpanEnd(style);
						// The end is inclusive, so a cursor right after a styled span, such as
						// an image, deletes that whole span.
						if (selectionStart > spanStart && selectionStart <= spanEnd) {
							getText().delete(spanStart, spanEnd);
							deleteSpan = true;
						}
					}
				// Plain backspace removes the one char before the cursor. At position 0 nothing
				// happens.
				if (!deleteSpan && selectionEnd > 0) {
					getText().delete(selectionEnd - 1, selectionEnd);
				}
			}
		}
	}







	/**
	 * setFilters replaces any filters set from layout attributes. The emoji filter runs before the
	 * 2000-character LengthFilter, so the limit applies to converted text and is what getMaxLength
	 * finds.
	 */
	public final void init() {
		addTextChangedListener(new SpanTextWatcher());

		setOnKeyListener((v, keyCode, event) -> onKeyDelete(v, keyCode, event));

		InputFilter[] emojiFilter  =  new InputFilter[]{(source, start, end, dest, dstart, dend) -> filterEmoji(source, start, end, dest, dstart, dend), new InputFilter.LengthFilter(2000)};
		setFilters(emojiFilter);
	}

	/**
	 * Returns the field itself, so edits by the caller change the tracked list.
	 */
	public ArrayList<SpanBean> getSpannBeanList() {
		return spanBeans;
	}

	public TextChangeListener getTextWatcher() {
		return textChangeListener;
	}

	/**
	 * Paste is handled here: clipboard text is emoji-converted and inserted through
	 * setFullTextInput, which trims it to the room left. Returning true keeps the default paste
	 * from also running. Other menu items go to the default handling.
	 */
	@Override
	public boolean onTextContextMenuItem(int id) {
		if (id == android.R.id.paste) {
			ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);

			CharSequence tempStr = AYEmojiUtil.ensure(clipboard.getText().toString(), this.getTextSize());

			setFullTextInput(tempStr);
			return true;
		}
		return super.onTextContextMenuItem(id);
	}

	/**
	 * Inserts at the cursor or over the selection, trimming input that would pass the limit.
	 * Example: limit 2000 and 1995 chars with 3 selected leaves 2000 - 1992 = 8, so the first 8
	 * chars are used. With no room, nothing is inserted. The trim counts chars before the
	 * EmojiUtil conversion.
	 */
	public void setFullTextInput(CharSequence charSequence) {

		int selectionStart = getSelectionStart();
		int selectionEnd = getSelectionEnd();

		int inputLength = charSequence.length();

		SpannableStringBuilder fness = null;

		if (getText().length() + inputLength - (selectionEnd - selectionStart) <= getMaxLength()) {
			fness = EmojiUtil.getSpannableStringMsg(getContext(), charSequence.toString(), null);
		} else {

			int canInputLength = getMaxLength() - (getText().length() - (selectionEnd - selectionStart));

			if (canInputLength > 0) {
				fness = EmojiUtil.getSpannableStringMsg(getContext(), charSequence.toString().substring(0, canInputLength), null);
			}
		}

		if (fness != null) {
			if (selectionStart != selectionEnd) {
				getText().replace(selectionStart, selectionEnd, fness);
			} else {
				getText().insert(selectionStart, fness);
			}
		}
	}

	/**
	 * Keeps the given list by reference, and the watcher edits that list from then on.
	 */
	public void setSpannBeanList(ArrayList<SpanBean> list) {
		spanBeans = list;
	}

	public void setTextWatcher(TextChangeListener textWatcher) {
		this.textChangeListener = textWatcher;
	}

	/**
	 * In onTextChanged, before chars at start were replaced by count chars. Overlapping records
	 * are removed, and records after the edit shift by count - before. Loops run backwards so
	 * removals don't skip entries.
	 */
	public class SpanTextWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
			if (textChangeListener != null) {
				textChangeListener.afterTextChanged(s);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

			// Same-length replacement: overlapping mentions are dropped, and nothing shifts
			// because the net change is 0.
			if (before == count) {
				if(!spanBeans.isEmpty()) {
					for (int i = spanBeans.size() - 1; i >= 0; i--) {
						SpanBean spanBean = spanBeans.get(i);
						if (start + before > spanBean.getStart() && start <= spanBean.getEnd()) {
							spanBeans.remove(i);
						}
					}
				}

				// Fires only when exactly one character was put in, which sits at start.
				if (count == 1) {
					if (textChangeListener != null) {
						textChangeListener.onCharInserted(s.charAt(start));
					}
				}
			} else if (before < count) {
				if(!spanBeans.isEmpty()) {
					for (int i = spanBeans.size() - 1; i >= 0; i--) {
						SpanBean spanBean = spanBeans.get(i);
						// Pure insertion: a mention is dropped only if the insertion point is
						// strictly inside it. Typing at its first index keeps it and shifts it
						// instead.
						if (before == 0) {
							if (start > spanBean.getStart() && start <= spanBean.getEnd()) {
								spanBeans.remove(i);
							}
						} else {
							// Growing replacement: any overlap with the replaced range drops the
							// mention.
							if (start + before > spanBean.getStart() && start <= spanBean.getEnd()) {
								spanBeans.remove(i);
							}
						}
					}
					for (int i = spanBeans.size() - 1; i >= 0; i--) {
						SpanBean spanBean = spanBeans.get(i);
						if (before == 0) {
							if (spanBean.getStart() >= start) {
								// Net growth moves the whole range. Example: a mention at 5..8 with
								// two characters typed at 5 now covers 7..10.
								spanBean.setStart(spanBean.getStart() + count - before);
								spanBean.setEnd(spanBean.getEnd() + count - before);
							}
						} else {
							// A mention starting exactly at start is not shifted here. With before
							// > 0, such a mention overlaps the replaced range and was already
							// removed above.
							if (spanBean.getStart() > start) {
								spanBean.setStart(spanBean.getStart() + count - before);
								spanBean.setEnd(spanBean.getEnd() + count - before);
							}
						}
					}
				}

				if (count == 1) {
					if (textChangeListener != null) {
						textChangeListener.onCharInserted(s.charAt(start));
					}
				}
			} else {
				// Text shrank, from a deletion or a shorter replacement.
				if(!spanBeans.isEmpty()) {
					for (int i = spanBeans.size() - 1; i >= 0; i--) {
						SpanBean spanBean = spanBeans.get(i);
						if (start + before > spanBean.getStart() && start <= spanBean.getEnd()) {
							spanBeans.remove(i);
						}
					}
					for (int i = spanBeans.size() - 1; i >= 0; i--) {
						SpanBean spanBean = spanBeans.get(i);
						// Example: deleting 2 chars at 3 moves a mention at 10..14 to 8..12.
						if (spanBean.getStart() >= start) {
							spanBean.setStart(spanBean.getStart() + count - before);
							spanBean.setEnd(spanBean.getEnd() + count - before);
						}
					}
				}

				// Also reported when a longer run is replaced by a single char.
				if (count == 1) {
					if (textChangeListener != null) {
						textChangeListener.onCharInserted(s.charAt(start));
					}
				}

			}

		}

	}

	/**
	 * Receives the events forwarded by SpanTextWatcher.
	 */
	public interface TextChangeListener {
		void onCharInserted(char ch);
		void afterTextChanged(Editable s);
	}

	/**
	 * A mention's range, start and end both inclusive (deletes remove start..end+1), with the
	 * colleague entity it refers to.
	 */
	public static class SpanBean implements Serializable{
		private int start;
		private int end;
		private OrgColleaguesEntity data;

		public OrgColleaguesEntity getData() {
			return data;
		}

		public void setData(OrgColleaguesEntity data) {
			this.data = data;
		}

		public int getEnd() {
			return end;
		}

		public void setEnd(int end) {
			this.end = end;
		}

		public void setStart(int start) {
			this.start = start;
		}

		public int getStart() {
			return start;
		}


	}

}
