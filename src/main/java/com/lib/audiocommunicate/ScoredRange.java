/*
 * Holds a start, end, width and score; ordering uses only the score, so a sort puts lower scores
 * first.
 */
package com.lib.audiocommunicate;

public class ScoredRange implements Comparable {
    private int start;
    private int end;
    private int score;
    private int width;

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int compareScore(final ScoredRange other) {
        // A score of 5 against 3 gives 2, so this range sorts after the other.
        return this.score - other.score;
    }

    @Override
    public int compareTo(Object other) {
        // The raw Comparable lets any object in, so anything that is not a ScoredRange throws
        // ClassCastException at this cast.
        return compareScore((ScoredRange) other);
    }
}
