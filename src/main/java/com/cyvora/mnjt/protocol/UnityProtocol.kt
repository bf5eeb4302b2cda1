/*
 * Declares UnityProtocol, an empty class with no members, state or behavior.
 */
package com.cyvora.mnjt.protocol

class UnityProtocol
