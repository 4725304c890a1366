/*
 * Builds a pager of question pages from one prepared View per question and records answers as the
 * user taps options or types. Each constructor stores its host activity and calls init, which
 * appends one blank SaveQuestionInfo per question to that host's questionInfos and wires each page
 * through bind. The pager callbacks only attach and detach those prepared views. Paging and
 * submission go back to the host through go and showTimeOutDialog.
 */
package com.calnevio.adapter;

import android.support.v4.view.PagerAdapter;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnevio.R;
import com.calnevio.activity.ExamContentActivity;
import com.calnevio.activity.QuestionnaireContentActivity;
import com.calnevio.bean.QuestionnaireAnSwerInfo;
import com.calnevio.bean.SaveQuestionInfo;

import java.util.List;

/**
 * One page per question (questionnaire or exam). Each page's answer is kept in the activity's
 * questionInfos, one entry per question in question order: a letter for types 0 and 1, the
 * ticked letters for type 2, the typed text otherwise. The last page submits.
 */
public class QuestionnaireSubmitAdapter extends PagerAdapter {
    /**
     * Index k of ROWS, CHECKS and TEXTS belongs to option letter 'A' + k, in step with the six
     * options read in bind.
     */
    private static final int[] ROWS = {R.id.vote_submit_option_a, R.id.vote_submit_option_b, R.id.vote_submit_option_c,
            R.id.vote_submit_option_d, R.id.vote_submit_option_e, R.id.vote_submit_option_f};
    private static final int[] CHECKS = {R.id.vote_submit_check_a, R.id.vote_submit_check_b, R.id.vote_submit_check_c,
            R.id.vote_submit_check_d, R.id.vote_submit_check_e, R.id.vote_submit_check_f};
    private static final int[] TEXTS = {R.id.vote_submit_text_a, R.id.vote_submit_text_b, R.id.vote_submit_text_c,
            R.id.vote_submit_text_d, R.id.vote_submit_text_e, R.id.vote_submit_text_f};
    /**
     * Exactly one of these is non-null, set by whichever constructor ran; go and the submit button
     * test questionnaire first.
     */
    private QuestionnaireContentActivity questionnaire;
    private ExamContentActivity exam;
    private List<View> viewItems;
    private List<QuestionnaireAnSwerInfo> dataItems;
    private List<SaveQuestionInfo> answers;

    public QuestionnaireSubmitAdapter(QuestionnaireContentActivity activity, List<View> viewItems, List<QuestionnaireAnSwerInfo> dataItems) {
        questionnaire = activity;
        init(activity.questionInfos, viewItems, dataItems);
    }

    public QuestionnaireSubmitAdapter(ExamContentActivity activity, List<View> viewItems, List<QuestionnaireAnSwerInfo> dataItems) {
        exam = activity;
        init(activity.questionInfos, viewItems, dataItems);
    }

    private void init(List<SaveQuestionInfo> answers, List<View> viewItems, List<QuestionnaireAnSwerInfo> dataItems) {
        this.answers = answers;
        this.viewItems = viewItems;
        this.dataItems = dataItems;
        // Answers are appended, so answers.get(i) in bind matches question i only when the host
        // list was empty before; viewItems needs at least as many pages as dataItems.
        for (int i = 0; i < dataItems.size(); i++) {
            QuestionnaireAnSwerInfo info = dataItems.get(i);
            answers.add(new SaveQuestionInfo(info.getRID(), info.getQuestionId(), info.getQuestionType(), info.getQuestionName(), ""));
            bind(i);
        }
    }

    private void bind(final int position) {
        final View view = viewItems.get(position);
        QuestionnaireAnSwerInfo data = dataItems.get(position);
        final SaveQuestionInfo answer = answers.get(position);
        final String type = data.getQuestionType();
        // Types 0 and 1 are single choice, 2 is multiple choice, and anything else is a free-text
        // answer.
        boolean choice = type.equals("0") || type.equals("1") || type.equals("2");
        ((TextView) view.findViewById(R.id.vote_submit_type)).setText(type.equals("2") ? "多选题" : choice ? "单选题" : "问答题");
        ((TextView) view.findViewById(R.id.vote_submit_question)).setText((position + 1) + "." + data.getQuestionName());
        String[] options = {data.getOptionA(), data.getOptionB(), data.getOptionC(), data.getOptionD(), data.getOptionE(), data.getOptionF()};
        for (int k = 0; k < ROWS.length; k++) {
            final String letter = "" + (char) ('A' + k);
            View row = view.findViewById(ROWS[k]);
            // An option row shows only for choice questions whose option text is non-null and
            // non-empty; the text is still set on hidden rows.
            row.setVisibility(choice && options[k] != null && !options[k].equals("") ? View.VISIBLE : View.GONE);
            ((TextView) view.findViewById(TEXTS[k])).setText(letter + ". " + options[k]);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String select = answer.getQuestionSelect();
                    if (!type.equals("2")) {
                        // A single choice replaces any earlier answer with the tapped letter.
                        select = letter;
                    } else {
                        // Multiple choice toggles the letter: with "AC" stored, tapping C leaves
                        // "A" and tapping B gives "AB"; letters keep tap order, so "CA" is
                        // possible.
                        select = select.contains(letter) ? select.replace(letter, "") : select + letter;
                    }
                    answer.setQuestionSelect(select);
                    // All six check icons are redrawn from the stored answer, which also clears
                    // the icon of a letter just removed or replaced.
                    for (int j = 0; j < CHECKS.length; j++) {
                        ((ImageView) view.findViewById(CHECKS[j])).setImageResource(select.contains("" + (char) ('A' + j))
                                ? R.drawable.icon_pwd_switchopen : R.drawable.icon_pwd_switchclose);
                    }
                }
            });
        }
        EditText edit = (EditText) view.findViewById(R.id.vote_submit_answer);
        edit.setVisibility(choice ? View.GONE : View.VISIBLE);
        // Overwrites the stored answer with the full text after each edit; for choice questions
        // the field is hidden, so only taps set the answer.
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                answer.setQuestionSelect(s.toString());
            }
        });
        Button previous = (Button) view.findViewById(R.id.vote_submit_previous);
        // INVISIBLE keeps the button's space in the layout on the first page, where there is no
        // earlier question.
        previous.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                go(position - 1);
            }
        });
        // On the last page the next button becomes submit and asks the host for its dialog with
        // true and "2" instead of moving on.
        final boolean last = position == viewItems.size() - 1;
        Button next = (Button) view.findViewById(R.id.vote_submit_next);
        next.setText(last ? "提交" : "下一题");
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!last) {
                    go(position + 1);
                } else if (questionnaire != null) {
                    questionnaire.showTimeOutDialog(true, "2");
                } else {
                    exam.showTimeOutDialog(true, "2");
                }
            }
        });
    }

    /**
     * Moving between pages is left to the host activity's setCurrentView.
     */
    private void go(int index) {
        if (questionnaire != null) {
            questionnaire.setCurrentView(index);
        } else {
            exam.setCurrentView(index);
        }
    }

    @Override
    public int getCount() {
        return viewItems.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(viewItems.get(position));
        return viewItems.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
