package com.elviro.annetconsultation.activity;

/** Held by ChatActivity as a field; nothing in the code calls a member of it. */
class ChatHelper {
}
