/*
 * Holds one question, its answer and a score, and ranks questions by score.
 */
package com.dorlaro.teacher;

public final class Question implements Sortable
{
	public String text;
	public String answer;
	public int score;
	
	public Question(String text, String answer)
	{
		this.text = text;
		this.answer = answer;
		score = 0;
	}
	
	/**
	 * Returns -1 when this score is higher, so higher scores rank first. An unset score of 0
	 * counts as 101: for example, 150 against 0 compares 150 with 101 and gives -1.
	 */
	public final int compareTo(Object arg0)
	{
		Question that = (Question) arg0;
		int thisScore = this.score, thatScore = that.score;
		if (thisScore == 0)
			thisScore = 101;
		if (thatScore == 0)
			thatScore = 101;
		if (thisScore == thatScore)
		{
			return 0;
		}
		else if (thisScore < thatScore)
			return 1;
		return -1;
	}
}
