package com.evderix.jcoplus.account.bean;

import java.io.Serializable;

/**
 * One help entry: a question and its answer, paired by position from the "question_N" /
 * "answer_N" string arrays. Serializable because it is handed to the answer page as an extra.
 */
public class QuestionBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String title;
    private String answer;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }
}
