/*
 * Names SHA-1 and SHA-256 as choices; the constants carry no data.
 */
package com.assaabloy.seos.access.crypto;

public enum HashAlgorithm
{
	SHA_1,
	SHA_256
}
