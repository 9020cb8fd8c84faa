/*
 * Gson type token that captures byte[] as a reflective Type; the activity argument is ignored.
 */
package com.elviro.annetconsultation.activity;

import com.google.gson.reflect.TypeToken;

class ByteArrayTypeToken extends TypeToken<byte[]> {
    ByteArrayTypeToken(ChatActivity activity) {}
}
