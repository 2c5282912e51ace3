/*
 * Builds and parses the GENERAL AUTHENTICATE template. parse reads one tag-7C object and maps each
 * inner part's tag to its data, and toByteArray writes the parts back inside a 7C wrapper. A
 * LinkedHashMap keeps the parts in order, so bytes come out in the order the parts were added or
 * parsed.
 */
package com.assaabloy.seos.access.internal.crypto;

import com.assaabloy.mobilekeys.common.tools.HexUtils;
import com.assaabloy.seos.access.domain.SeosInputStream;
import com.assaabloy.seos.access.domain.SeosObject;
import com.assaabloy.seos.access.internal.util.FluentOutputStream;
import com.assaabloy.seos.access.util.SeosException;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The dynamic authentication template (tag 7C) of GENERAL AUTHENTICATE: tagged parts, of which
 * the mutual authentication data travels under RESPONSE_TAG.
 */
public class AuthenticationTemplate
{
	public static final int TEMPLATE_TAG = 0x7C;
	public static final int RESPONSE_TAG = 0x82;

	private final Map<Integer, byte[]> content = new LinkedHashMap<>();

	public AuthenticationTemplate(int tag, byte[] data)
	{
		content.put(tag, data);
	}

	private AuthenticationTemplate()
	{
	}

	public static AuthenticationTemplate parse(byte[] bytes)
	{
		try
		{
			// Only the first object is read; anything after it is ignored.
			SeosObject template = new SeosInputStream(bytes).readObject();
			if (template == null || template.seosTag().tag() != TEMPLATE_TAG) {
				throw new SeosException("Not an authentication template: " + HexUtils.toHex(bytes));
			}
			AuthenticationTemplate result = new AuthenticationTemplate();
			SeosInputStream parts = new SeosInputStream(template.seosData());
			for (SeosObject part = parts.readObject(); part != null; part = parts.readObject()) {
				// A repeated tag keeps its last value.
				result.content.put(part.seosTag().tag(), part.seosData());
			}
			return result;
		}
		catch (IOException e)
		{
			throw new SeosException("Failed to parse authentication template: " + HexUtils.toHex(bytes), e);
		}
	}

	public boolean containsTag(int tag)
	{
		return content.containsKey(tag);
	}

	public byte[] getContent(int tag)
	{
		// Returns the stored array itself, or null for a tag that isn't present.
		return content.get(tag);
	}

	public byte[] toByteArray()
	{
		FluentOutputStream parts = new FluentOutputStream();
		for (Map.Entry<Integer, byte[]> part : content.entrySet()) {
			parts.write(part.getKey().byteValue()).writeLength(part.getValue().length).write(part.getValue());
		}
		byte[] body = parts.toByteArray();
		// A single 16-byte response part gives 7C 12 82 10 followed by the 16 bytes, since the
		// body is 1 + 1 + 16 = 18 bytes.
		return new FluentOutputStream().write((byte) TEMPLATE_TAG).writeLength(body.length).write(body).toByteArray();
	}
}
