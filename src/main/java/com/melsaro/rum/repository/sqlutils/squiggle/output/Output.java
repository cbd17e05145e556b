package com.melsaro.rum.repository.sqlutils.squiggle.output;

/**
 * Collects the text of a query; a line break is written before the next text
 * printed after a println, followed by the current indentation.
 */
public class Output
{
	private final String indent;
	private StringBuffer result = new StringBuffer();
	private StringBuffer currentIndent = new StringBuffer();
	private boolean newLineComing;

	public Output(String indent)
	{
		this.indent = indent;
	}

	public Output print(String text)
	{
		if (newLineComing)
		{
			result.append('\n').append(currentIndent);
			newLineComing = false;
		}
		result.append(text);
		return this;
	}

	public Output println(String text)
	{
		print(text);
		return println();
	}

	public Output println()
	{
		newLineComing = true;
		return this;
	}

	public Output indent()
	{
		currentIndent.append(indent);
		return this;
	}

	public Output unindent()
	{
		currentIndent.setLength(currentIndent.length() - indent.length());
		return this;
	}

	public String toString()
	{
		return result.toString();
	}
}
