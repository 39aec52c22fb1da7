/*
 * Parses one line of message text holding an '<input|type=answer[params]>' tag into the text
 * around it, a numeric type, an answer and the options of its bracket block, where a '*' makes the
 * question mandatory. A line with no such tag, a non-digit type or a parse failure keeps i_type 0
 * and is carried whole in left. Models render back to markup or to readable text; static helpers
 * split a message into one model per line, join models back and collect attachment names from
 * type-8 tags.
 */
package com.fl.and.data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SporgsmaalModel extends BaseModel
{
	/**
	 * Marks a type-8 input tag; collect_Attachments takes the answer that follows this prefix as
	 * an attachment name.
	 */
	private static final String ATTACHMENT_PATTERN = "input|8=";

	public String answer = ""; // answer part of the input-tag
	public String parameter_tag;
	public String[] parameters; // Values inside the [...] block of the input-tag

	public int i_type = 0; // Parsed version of type as decimal
	public String type; // Type of the input-tag
	public boolean mandatory = false; // True if mandatory
	public boolean hasParameters = false; // Variables provided in
												// parameters[]

	public SporgsmaalModel()
	{

	}

	public SporgsmaalModel(String textbesked)
	{
		if (!isSporgsmaal(textbesked))
		{
			i_type = 0;
			left = textbesked;
			return;
		}

		try
		{
			int left_index = textbesked.indexOf("<input");

			int par_lstart = textbesked.indexOf("[", left_index);
			int par_lend = textbesked.indexOf("]", par_lstart);
			/* check whether a [...] parameter block is present inside the tag */
			boolean hasParameterBlock = (par_lstart > -1 && par_lend > -1) && (par_lstart < par_lend) &&
					par_lstart < textbesked.indexOf(">", left_index);
			int input_end;

			// input_end ends one past the tag: after ']>' when a bracket block lies before the
			// first '>', otherwise after that '>'.
			if (hasParameterBlock)
			{
				input_end = textbesked.indexOf("]>", left_index);
				input_end += 2;
			} else
			{
				input_end = textbesked.indexOf(">", left_index);
				input_end++;
			}

			int index_lparanteser = textbesked.indexOf("[", left_index);
			int index_rparantezer = textbesked.indexOf("]", left_index);

			left = textbesked.substring(0, left_index);
			inputtag = textbesked.substring(left_index, input_end);
			right = textbesked.substring(input_end);

			if (hasParameterBlock)
			{
				hasParameters = true;
				parameter_tag = textbesked.substring(index_lparanteser + 1, index_rparantezer);

				if (parameter_tag.contains("*"))
				{
					mandatory = true;
				} else
				{
					mandatory = false;
				}

				// The two skipped characters assume the marker leads the block, so '*|Yes|No'
				// becomes the options ['Yes', 'No'].
				int offset = 0;
				if (mandatory)
					offset = 2;

				try
				{
					parameters = parameter_tag.substring(offset).split("\\|");
				} catch (Exception e)
				{
				}

			}

			int index_answer = inputtag.indexOf("=");
			int bsquare = inputtag.indexOf("[");

			// For '<input|3=1[*|Yes|No]>' the answer is '1'; an '=' after the '[' belongs to the
			// block and is ignored.
			if (hasParameterBlock)
			{
				if (index_answer > -1 && index_answer < bsquare)
					answer = inputtag.substring(index_answer + 1, inputtag.indexOf("["));
			} else
			{
				if (index_answer > -1 && index_answer < input_end)
					answer = inputtag.substring(index_answer + 1, inputtag.indexOf(">"));
			}

			int lprom = inputtag.indexOf("|");
			// type ends at the first of [ = > (at most index 100)

			int nextIndex = 100;

			int bra = inputtag.indexOf("[");
			int sign = inputtag.indexOf("=");
			bra = nextIndex <= bra || bra == -1 ? nextIndex : bra;
			nextIndex = bra;

			sign = nextIndex <= sign || sign == -1 ? nextIndex : sign;
			nextIndex = sign;

			int right = inputtag.indexOf(">");
			right = nextIndex <= right || right == -1 ? nextIndex : right;

			nextIndex = right;

			// In '<input|3=1[...]>' the first '|' is at 6 and '=' at 8, so type is '3'.
			type = inputtag.substring(lprom + 1, nextIndex);

			// A type that does not start with a digit keeps i_type 0 and the whole line as left, so
			// the line is treated as plain text when written back.
			if (Character.isDigit(type.charAt(0)))
				i_type = Integer.parseInt(type);
			else
				left = textbesked;
		} catch (Exception e)
		{
			// Any parse failure, such as a substring on a missing index, leaves the line as plain
			// text.
			i_type = 0;
			left = textbesked;
			hasParameters = false;
		}
	}

	@Override
	public String toString()
	{
		return "SporgsmaalModel [left='" + left + "', answer='" + answer + "', right='" + right + "', inputtag='" +
				inputtag + "', parameter_tag='" + parameter_tag + "', parameters=" + Arrays.toString(parameters) +
				", i_type='" + i_type + "', type='" + type +
				"', mandatory='" + mandatory + "', hasValidation='" + hasParameters + "']";
	}

	/**
	 * Uses no instance state; every line becomes a model, so lines without tags keep their place
	 * when the list is joined back.
	 */
	public List<SporgsmaalModel> getSporgsmaalList(Tms_beskedDTO besked)
	{

		List<SporgsmaalModel> sporgsmaallist = new ArrayList<SporgsmaalModel>();

		String[] lines = besked.getTekst().split("\n");

		for (String line : lines)
		{
			sporgsmaallist.add(new SporgsmaalModel(line));
		}

		return sporgsmaallist;
	}

	/**
	 * parameter_tag is written back whole, so the '*' marker survives a round trip; an empty
	 * answer drops the '=' part.
	 */
	public String toBeskedsMarkup()
	{
		if (i_type == 0)
		{
			return left;
		}

		String answer_s = "";
		String params = "";

		if (answer != null && answer.length() > 0)
			answer_s = "=" + answer;

		if (hasParameters)
			params = "[" + parameter_tag + "]";
		return left + "<input|" + type + answer_s + params + ">" + right;
	}

	/**
	 * A mandatory line with no answer gives '*'; for type 3 a numeric answer indexes parameters,
	 * so '1' with ['Yes', 'No'] gives 'No', and a non-number or out-of-range index falls back to
	 * the raw answer.
	 */
	public String toAnswerTxt()
	{
		if (i_type == 0)
			return "";

		if (answer.length() < 1 && mandatory)
		{
			return "*";
		}

		if (i_type == 3)
		{
			try
			{
				int i = Integer.parseInt(answer);
				return parameters[i];
			} catch (Exception e)
			{
				return answer;
			}

		}

		return answer;
	}

	public String toBeskedsTxt()
	{
		if (i_type == 0)
			return left;

		// An unanswered question shows '____' in place of the tag.
		if (answer == null || answer.length() < 1)
		{
			return left + "____" + right;
		}

		if (i_type == 3)
		{
			try
			{
				int i = Integer.parseInt(answer);
				return left + parameters[i] + right;
			} catch (Exception e)
			{
				return left + answer + right;
			}

		}

		return left + answer + right;
	}

	// Spørgsmål er valide hvis de ikke er mandatory eller answer ikke er tom
	public boolean isValid()
	{
		// An answer made only of spaces counts as empty.
		return !mandatory || answer.trim().length() >= 1;
	}

	public synchronized static Set<String> collect_Attachments(String beskedtekst)
	{

		// A set, so an attachment named in several tags is returned once.
		Set<String> attachments = new HashSet<String>();

		int index = beskedtekst.indexOf(ATTACHMENT_PATTERN);

		while (index != -1)
		{
			index += ATTACHMENT_PATTERN.length();
			int end = beskedtekst.indexOf(">", index);
			// For '<input|8=pic.jpg[x]>' this takes 'pic.jpg'; the search then resumes after the
			// prefix just found.
			String tmp = beskedtekst.substring(index, end);
			int lbra = tmp.indexOf("[");

			if (lbra > -1)
				tmp = tmp.substring(0, lbra);

			attachments.add(tmp);

			index = beskedtekst.indexOf(ATTACHMENT_PATTERN, index);
		}

		return attachments;
	}

	public synchronized static String buildBeskedTekstFromList(List<SporgsmaalModel> in)
	{
		String beskedtekst = "";

		for (int i = 0; i < in.size(); i++)
		{
			beskedtekst += in.get(i).toBeskedsMarkup();

			// Newlines go only between lines, matching the split in getSporgsmaalList.
			if (i < in.size() - 1)
				beskedtekst += "\n";
		}

		return beskedtekst;
	}

	public static boolean isSporgsmaal(String line)
	{
		return line.contains("<input");
	}

}
