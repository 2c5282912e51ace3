package com.assaabloy.seos.access.commands;

import com.assaabloy.seos.access.crypto.SymmetricKeyPair;

/**
 * Command data that is wrapped with the key-encryption keys before it is sent.
 */
public interface KekProtected
{
	void protect(SymmetricKeyPair kekKeys);
}
