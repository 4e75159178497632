/*
 * Wraps a string and a source code as a ConvertibleValue and converts it on demand. Each accessor
 * first checks source; when it is 0 it returns a zero-like default (0, 0.0, empty string, false).
 * Otherwise it works from the text returned by asString, trimmed for the numeric and boolean
 * forms. A null text or a failed parse surfaces as an IllegalArgumentException that names the
 * offending value.
 */
package app.convert;

import app.value.ConvertibleValue;

public final class StringValue implements ConvertibleValue
{
    // 값
    public final String text;

    // 값 출처
    public final int source;

    /**
     * 기본 생성자
     *
     * @param text 값
     * @param source 값 출처
     */
    public StringValue(String text, int source)
    {
        this.text = text;
        this.source = source;
    }

    @Override
    public long asLong()
    {
        // Source 0 returns before text is read, so a null text never throws on this path.
        if (source == 0)
        {
            return 0;
        }

        // 값 전처리
        final String value = asString().trim();

        // Text is trimmed before parsing, so " 42 " gives 42, while "4.2" fails and is rethrown
        // with the NumberFormatException as its cause.
        try
        {
            // 값 변환
            return Long.valueOf(value);
        }

        catch (NumberFormatException e)
        {
            // 변환 실패
            throw new IllegalArgumentException(String.format("[Value: %s] cannot be converted to a %s.", value, "long"), e);
        }
    }

    @Override
    public double asDouble()
    {
        if (source == 0)
        {
            return 0;
        }

        // 값 전처리
        final String value = asString().trim();

        // Accepts whatever Double.valueOf accepts after trimming; for example, " 1e3 " gives
        // 1000.0.
        try
        {
            // 값 변환
            return Double.valueOf(value);
        }

        catch (NumberFormatException e)
        {
            // 변환 실패
            throw new IllegalArgumentException(String.format("[Value: %s] cannot be converted to a %s.", value, "double"), e);
        }
    }

    @Override
    public String asString()
    {
        if (source == 0)
        {
            return "";
        }

        // 값 반환
        if (text != null)
        {
            return text;
        }

        throw new IllegalArgumentException("Value is null, and cannot be converted to the desired type.");
    }

    @Override
    public boolean asBoolean()
    {
        if (source == 0)
        {
            return false;
        }

        // 값 전처리
        final String value = asString().trim();

        // 참 여부 확인
        if (CommonDialog.TRUE_PATTERN.matcher(value).matches())
        {
            return true;
        }

        // 거짓 여부 확인
        if (CommonDialog.FALSE_PATTERN.matcher(value).matches())
        {
            return false;
        }

        // Reached when the trimmed text matches neither pattern. The true pattern is tried first,
        // so it wins where both would match.
        throw new IllegalArgumentException(String.format("[Value: %s] cannot be converted to a %s.", value, "boolean"));
    }

    @Override
    public int getSource()
    {
        return source;
    }
}
