/*
 * Encodes external ids from a host id, a managed-object id and optional properties, then decodes
 * them back. It checks that separator characters survive in every part, and that a string without
 * separators is read as a host alone.
 */
package com.vmware.vmo.plugin.vi4;

import static org.junit.Assert.*;

import java.util.Properties;

import org.junit.Test;

/** External ids: the round trip of all three parts, and a bare connection id. */
public class VimExternalIdTest {
	@Test
	public void roundTripKeepsSeparators() {
		Properties p = new Properties();
		p.setProperty("virtualMachineId", "vm/4?2&a=b");
		p.setProperty("x=%y", "");
		// The values contain slash, colon, question mark, ampersand, equals and percent, including
		// in a property key whose value is empty.
		VimExternalId id = VimExternalId.decodeExternalId(VimExternalId.encodeExternalId("vc:443/a?b", "snap/1&2=3", p));
		assertEquals("vc:443/a?b", id.getVimHostId());
		assertEquals("snap/1&2=3", id.getManagedObjectId());
		assertEquals(p, id.getParameters());
		// Null parameters decode as null rather than as an empty set.
		assertNull(VimExternalId.decodeExternalId(VimExternalId.encodeExternalId("vc", "vm-1", null)).getParameters());
	}

	@Test
	public void bareConnectionIdGivesHost() {
		VimExternalId id = VimExternalId.decodeExternalId("127.0.0.1");
		assertEquals("127.0.0.1", id.getVimHostId());
		assertNull(id.getManagedObjectId());
	}
}
