/*
 * Shares one answer between threads: both methods lock, so a reader sees the latest stored answer,
 * or null before any is stored.
 */
package velverix.operation.helpers;

import velverix.operation.answer.AbstractAnswer;

/**
 * Holds the latest answer given to it.
 */
public class AnswerProvider<A extends AbstractAnswer> {
    private A answer;

    @SuppressWarnings("unchecked")
    public synchronized void updateAnswer(AbstractAnswer answer) {
        this.answer = (A) answer;
    }

    public synchronized A getAnswer() {
        return answer;
    }
}
