/*
 * Holds one theme of questions, loading it from a bundled text resource or from a record in the
 * teacherthemes record store, and saving it back to that store. Both sources use the layout
 * toString writes: a name:count:number header line, then one question:answer:score line per
 * question, parsed by readHeader and readQuestions with small state machines. buildOrder creates
 * an order list over the loaded questions. A cursor walks that list through next, previous and
 * currentQuestion, and applyScore can insert repeats later in it. release drops the questions, and
 * isLoaded reports whether they are present.
 */
package com.dorlaro.teacher;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Random;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

import com.dorlaro.dict.DictHttpSearcher;

import unnamed.ImageLoader;

public final class Theme implements Sortable
{
	public String name;
	/**
	 * The header count until questions are loaded, then their number; it is -1 when the header
	 * count did not parse.
	 */
	private int count;
	/**
	 * 0 means the theme is not yet stored in the record store; save assigns the id on the first
	 * add.
	 */
	public int recordId;
	/**
	 * A positive number together with recordId 0 makes load read the bundled resource of that
	 * number.
	 */
	public int themeNumber;
	public boolean modified = false;
	public String accessMode = "rw";
	private Vector questions;
	/**
	 * Play order over the questions; after applyScore it can hold the same question several times.
	 */
	private Vector order;
	/**
	 * Cursor into order; it equals order.size() once the theme is finished.
	 */
	private int index;
	/**
	 * When false, addQuestion consumes a counter from SettingsList for each question added.
	 */
	public static boolean unlimited = false;

	private static int ORDER_NORMAL = 0;
	private static int ORDER_RANDOM = 1;
	private static int ORDER_HARD_FIRST = 2;
	
	public Theme(String name, int count, int recordId, int themeNumber)
	{
		this.questions = null;
		this.order = null;
		this.index = 0;
		this.name = name;
		this.count = count;
		this.recordId = recordId;
		this.themeNumber = themeNumber;
	}
	
	/**
	 * Clears and refills questions, reading the resource for unsaved bundled themes and the record
	 * otherwise, and skipping the first line as the header. Stream and record errors are reported
	 * through showError; a failed resource open returns before count is updated. Any other
	 * throwable is rethrown unchecked.
	 */
	public final void load()
	{
		InputStreamReader isr = null;
		try
		{
			if (questions == null)
				questions = new Vector();
			questions.removeAllElements();
			
			if ((themeNumber > 0) && (recordId == 0))
			{
				InputStream is;
				try
				{
					is = ImageLoader.openResource("/teacherthemes/" + Integer.toString(themeNumber) + ".txt");
				}
				catch (IOException ioe)
				{
					TeacherController.getInstance().showError("Can't open file stream: " + ioe.toString());
					return;
				}
				isr = new InputStreamReader(is, "UTF-8");

				readQuestions(isr, true);
				isr.close();
			}
			
			if (recordId > 0)
			{
				RecordStore rms;
				try
				{
					rms = RecordStore.openRecordStore("teacherthemes", true );
					byte data[] = rms.getRecord(recordId);

					ByteArrayInputStream bais = new ByteArrayInputStream(data);
					isr = new InputStreamReader(bais, "UTF-8");
					
					readQuestions(isr, true);
					isr.close();

					rms.closeRecordStore();
				}
				catch (Exception e)
				{
					TeacherController.getInstance().showError("Can't read questions from RMS: " + e.toString());
				}
			}

			// Refreshes count so getCount and the saved header agree with the loaded list.
			count = questions.size();
		}
		catch (Throwable t)
		{
			throw rethrow(t);
		}
	}
	
	final void release()
	{
		if (questions != null)
		{
			questions.removeAllElements();
			questions = null;
		}
	}
	
	public final boolean isLoaded()
	{
		return questions != null;
	}

	/**
	 * Reads the name, count and theme number, separated by colons, up to the first newline. A
	 * newline ends the header early, so "Words\n" sets only the name and leaves the other fields
	 * unchanged. An unparsable number becomes -1.
	 */
	public final void readHeader(InputStreamReader isr) throws IOException
	{
		StringBuffer sb = new StringBuffer();
		final int header_reading = 0, count_reading = 1, number_reading = 2;
		int state = header_reading;
		
		for (;;)
		{
			int ch = 0;
			try
			{
				ch = isr.read();
			}
			catch (IOException ioe)
			{
				throw new IOException("Cannot read theme head from stream: " + ioe.toString());
			}
			// skip the byte order mark
			if (ch == 0xFEFF) continue;
			if (ch == -1) break;
			char c = (char) ch;
			if (c == '\r') continue;
			if (state == header_reading)
				if ((c == '\n') || (c == ':'))
				{
					name = sb.toString();
					sb.delete(0, sb.length());
					if (c == '\n' || c == ':')
					{
						if (c == '\n') break;
						if (c == ':') state = count_reading;
						continue;
					}
				} else sb.append(c);
			
			if (state == count_reading)
				if ((c == '\n') || (c == ':'))
				{
					try
					{
						count = Integer.parseInt(sb.toString());
					}
					catch (NumberFormatException nfe)
					{
						count = -1;
					}
					sb.delete(0, sb.length());
					if (c == '\n' || c == ':')
					{
						if (c == '\n') break;
						if (c == ':') state = number_reading;
						continue;
					}
				}
				else sb.append(c);
				
			if (state == number_reading)
				if (c == '\n')
				{
					try
					{
						themeNumber = Integer.parseInt(sb.toString());
					}
					catch (NumberFormatException nfe)
					{
						themeNumber = -1;
					}
					sb.delete(0, sb.length());
					break;
				}
				else sb.append(c);
		}
	}
		
	/**
	 * Reads lines of the form question:answer or question:answer:score until the stream ends,
	 * adding each pair to questions. Carriage returns are ignored, and with skipFirstLine the
	 * header line is dropped.
	 */
	public final void readQuestions(InputStreamReader isr, boolean skipFirstLine) throws IOException
	{
		if (questions == null)
			questions = new Vector();
		
		StringBuffer questionBuf = new StringBuffer();
		StringBuffer answerBuf = new StringBuffer();
		StringBuffer scoreBuf = new StringBuffer();
		final int score_reading = 3, answer_reading = 2, question_reading = 1, header_reading = 0;
		int state = question_reading;
		if (skipFirstLine)
			state = header_reading;
		Question currentQuestion = null;
		boolean hasData = true;
		
		while (hasData)
		{
			int ch;
			try
			{
				ch = isr.read();
			}
			catch (IOException ioe)
			{
				throw new IOException("Cannot read stream: " + ioe.toString());
			}
			char c = (char) ch;
			// The end of the stream is handled as a final newline, so a last line without a
			// terminator still completes its answer and score.
			if (ch == -1)
			{
				hasData = false;
				c = '\n';
			}
			if (c == '\r') continue;

			if (state == question_reading)
			{
				if (c == ':')
				{
					state = answer_reading;
					continue;
				}
				questionBuf.append(c);
			}

			if (state == answer_reading)
			{
				if ((c == '\n') || (c == ':'))
				{
					// The question is added as soon as its answer ends; a score that follows only
					// updates it in place.
					currentQuestion = new Question(questionBuf.toString(), answerBuf.toString());
					
					questions.addElement(currentQuestion);
					questionBuf.delete(0, questionBuf.length());
					answerBuf.delete(0, answerBuf.length());
					if (c == '\n')
						state = question_reading;
					if (c == ':')
						state = score_reading;
					continue;
				}
				answerBuf.append(c);
			}
			
			if (state == header_reading)
				if (c == '\n')
				{
					state = question_reading;
					continue;
				}
				
			if (state == score_reading)
				if (c == '\n')
				{
					int score;
					try
					{
						score = Integer.parseInt(scoreBuf.toString());
					}
					catch (NumberFormatException nfe)
					{
						score = 0;
					}
					// Only scores from 100 to 300 are kept. Anything else, including unparsable
					// text (which becomes 0), leaves the score at 0, meaning unscored.
					if ((score >= 100) && (score <= 300))
						currentQuestion.score = score;
					scoreBuf.delete(0, scoreBuf.length());
					state = question_reading;
				}
				else scoreBuf.append(c);
		}
	}
	
	/**
	 * Writes the same layout that load reads back, header first; without loaded questions only the
	 * header is written.
	 */
	public final String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append(name + ":" + Integer.toString(count) + ":" + Integer.toString(themeNumber) + '\n');
		if (questions != null)
		{
			Question q;
			for (Enumeration e = questions.elements(); e.hasMoreElements();)
			{
				q = (Question) e.nextElement();
				sb.append(q.text + ":" + q.answer + ":" + Integer.toString(q.score) + '\n');
			}
		}
		return sb.toString();
	}
	
	/**
	 * Adds a new record when recordId is 0 and keeps the returned id, so later saves overwrite
	 * that record. Failures are reported through showError.
	 */
	public final void save()
	{
		RecordStore rms;
		try
		{
			String s = this.toString();
			rms = RecordStore.openRecordStore("teacherthemes", true );
			byte[] bytearray = s.getBytes("UTF-8");
			if (recordId == 0)
				recordId = rms.addRecord(bytearray, 0, bytearray.length);
			else
				rms.setRecord(recordId, bytearray, 0, bytearray.length);
			rms.closeRecordStore();
		}
		catch (Exception e)
		{
			TeacherController.getInstance().showError("Data can't be saved: " + e.toString());
		}
	}
	
	public final String getName()
	{
		return name;
	}
	
	public final void setName(String name)
	{
		this.name = name;
	}
	
	final void rewind()
	{
		index = 0;
	}
	
	final void moveToEnd()
	{
		// An empty order leaves index at 0.
		index = order.size() - 1;
		if (index < 0)
			index = 0;
	}
	
	final void next()
	{
		// Stops at order.size(), which isFinished treats as the end.
		if ((order != null) && (index < order.size()))
			index++;
	}

	final void previous()
	{
		if (index >= 0)
			index--;
	}

	final Question currentQuestion()
	{
		if ((order == null) || (index < 0) || (index >= order.size()))
			return null;
		return (Question) order.elementAt(index);
	}
	
	final int getIndex()
	{
		return index;
	}
	
	/**
	 * Averages the new score with the old one, or takes it unchanged when the question is
	 * unscored; for example, old 200 and new 100 give 150. A result of 150 or more reinserts the
	 * question further ahead in the order unless the repeat setting is 4 or more.
	 */
	final void applyScore(int score)
	{
		Question currentQuestion = currentQuestion();
		if (currentQuestion == null)
			return;
		if (currentQuestion.score == 0)
			currentQuestion.score = score;
		else
			currentQuestion.score = (currentQuestion.score + score) / 2;

		byte repeatOption = SettingsList.getInstance().getExamRepeat();
		score = currentQuestion.score;
		// poorly answered questions are inserted again further ahead in the order
		if ((score >= 150) && (repeatOption < 4))
		{
			int levelStep = 2;
			int badStep = 2;
			switch (repeatOption)
			{
				case 0: levelStep = 3; badStep = 2; break;
				case 1: levelStep = 5; badStep = 3; break;
				case 2: levelStep = 10; badStep = 5; break;
				case 3: levelStep = 20; badStep = 10; break;
				default: break;
			}
			// Scores of 250 and above use the shorter badStep, so worse answers come back sooner.
			// For example, setting 1, index 4 and score 260 give position 7.
			int nextStep = (score < 250) ? index + levelStep : index + badStep;
			// A position past the end becomes an append instead. When the current question is the
			// last entry and the theme has several questions, the highest-scored other question is
			// appended first, so the repeat is not shown straight after itself.
			if (nextStep > order.size())
			{
				if ((index == order.size() - 1) && (questions.size() > 1))
				{
					int maxScore = -1;
					Question nextQuestion = null;
					Question q;
					for (Enumeration e = order.elements(); e.hasMoreElements();)
					{
						q = (Question) e.nextElement();
						if ((currentQuestion != q) && (q.score > maxScore))
						{
							maxScore = q.score;
							nextQuestion = q;
						}
					}
					if (nextQuestion != null)
						order.addElement(nextQuestion);
				}
				nextStep = order.size();
			}
			order.insertElementAt(currentQuestion, nextStep);
		}
	}
	
	final boolean isFinished()
	{
		return (order != null) && (index >= order.size());
	}
	
	final int getOrderSize()
	{
		return (order != null) ? order.size() : 0;
	}
	
	/**
	 * Uses the header count until questions are loaded, so it can return -1 after a bad header.
	 */
	public final int getCount()
	{
		return (questions != null) ? questions.size() : count;
	}
	
	/**
	 * Replaces colons and newlines, which delimit fields and records in the stored text, so edited
	 * text cannot break the layout.
	 */
	private static String sanitize(String q)
	{
		String result;
		char divider1 = ':', 
			divider2 = '\n';
		result = q.replace(divider1, ';');
		result = result.replace(divider2, ' ');
		return result;
	}
	
	final void editCurrent(String questionText, String questionAnswer)
	{
		Question currentQuestion = currentQuestion();
		if (currentQuestion == null)
			return;
		String q = sanitize(questionText);
		String a = sanitize(questionAnswer);
		currentQuestion.text = q;
		currentQuestion.answer = a;
	}
	
	final void removeQuestion(Question question)
	{
		if (questions != null)
		{
			questions.removeElement(question);
			if (order != null)
			{
				while (order.removeElement(question));
				if (index >= order.size())
					index = order.size() - 1;
			}
			count = questions.size();
		}
	}
	
	/**
	 * Returns false with a message in info when the counter from SettingsList is used up.
	 * Otherwise it decrements the counter, writes the remaining count into info and returns true.
	 * The question is stored only when questions are loaded.
	 */
	public final boolean addQuestion(String questionText, String questionAnswer, StringBuffer info)
	{
		Question newQuestion;
		info.setLength(0);
		if (!unlimited)
		{
			byte deltaDelay = SettingsList.getInstance().getDelay();
			if (deltaDelay <= 0)
			{
				info.append(TeacherController.replaceLinks(TeacherController.strings[27]));
				return false;
			}
			else
			{
				deltaDelay--;
				SettingsList.getInstance().setDelay(deltaDelay);
				info.append(TeacherController.strings[25] + Byte.toString(deltaDelay) +
					TeacherController.replaceLinks(TeacherController.strings[26]));
			}
		}
		if (questions != null)
		{
			String q = sanitize(questionText);
			String a = sanitize(questionAnswer);
			newQuestion = new Question(q, a);
			questions.addElement(newQuestion);
			count = questions.size();
		}
		return true;
	}
	
	/**
	 * Compares names case-insensitively; any argument that is not a Theme compares as equal.
	 */
	public final int compareTo(Object arg0)
	{
		if (arg0 instanceof Theme)
		{
			Theme arg = (Theme) arg0;
			return (name.toLowerCase().compareTo((arg.name.toLowerCase())));
		}
		else
			return 0;
	}
	
	/**
	 * Does nothing until questions are loaded. Random mode inserts each question at a random
	 * position among those already placed, which shuffles them. Normal mode copies the list order,
	 * and hard-first mode then passes the copy to DictHttpSearcher.sort.
	 */
	public final void buildOrder(int mode)
	{
		if (questions != null)
		{
			Enumeration e;
			order = new Vector(questions.size());
			if (mode == ORDER_RANDOM)
			{
				Random r = new Random();
				for (e = questions.elements(); e.hasMoreElements();)
				{
					Object q = e.nextElement();
					int c = Math.abs(r.nextInt()) % (order.size() + 1);
					order.insertElementAt(q, c);
				}
			}
			if ((mode == Theme.ORDER_NORMAL) || (mode == Theme.ORDER_HARD_FIRST))
			{
				for (e = questions.elements(); e.hasMoreElements();)
				{
					Object q = e.nextElement();
					order.addElement(q);
				}
				if (mode == Theme.ORDER_HARD_FIRST)
				{
					DictHttpSearcher.sort(order);
				}
			}
		}
	}
	
	/**
	 * Discards the order so a new one must be built, and saves the questions with their current
	 * scores.
	 */
	final void resetOrder()
	{
		order = null;
		save();
	}

	final void clearScores()
	{
		if (questions != null)
		{
			Question question;
			for (Enumeration e = questions.elements(); e.hasMoreElements();)
			{
				question = (Question) e.nextElement();
				question.score = 0;
			}
		}
	}
	
	final String getLabel()
	{
		String label;
		// A count of -1 from an unparsed header is shown as "?".
		label = (getCount() == -1) ? "?" : Integer.toString(getCount());
		if (accessMode.equals("ro"))
			return name + " (" + label + ", RO)";
		else
			return name + " (" + label + ")"; 
	}

	// rethrows checked exceptions without declaring them
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		// The cast to T is unchecked, so any throwable passes through unchanged. The
		// RuntimeException return type only lets callers write throw rethrow(t).
		throw (T) thrown;
	}
}
