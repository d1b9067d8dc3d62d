/*
 * Models a thread's contents as loaded by RetrofitWWW.getMessages: a list of Message records, each
 * with an optional nested Author. Flags such as is_new and has_tokens are strings, so callers
 * compare text rather than booleans. When Gson reads or writes these objects, as the callback
 * wrappers do for caching, the snake_case field names are the JSON keys, so renaming a field
 * changes the mapping. The two-argument Message constructor fills in the author from the current
 * account.
 */
package com.belsavex.net.model;

import com.belsavex.AccountManager;
import com.belsavex.App;

import java.io.Serializable;
import java.util.List;

public final class Messages implements Serializable {

	private List<Message> messages;

	public final void setMessages(List<Message> messages) {
		this.messages = messages;
	}

	public final List<Message> getMessages() {
		return messages;
	}

	public static final class Message implements Serializable {

		private String mid;
		private Author author;
		private String subject;
		private String body;
		private String format;
		private String timestamp;
		private String has_tokens;
		private String is_new;
		private String thread_id;
		/**
		 * Declared as Object, so whatever JSON type arrives here is accepted without a type
		 * mismatch.
		 */
		private Object is_blocked;

		public final void setMid(String mid) {
			this.mid = mid;
		}

		public final void setAuthor(Author author) {
			this.author = author;
		}

		public final void setSubject(String subject) {
			this.subject = subject;
		}

		public final void setBody(String body) {
			this.body = body;
		}

		public final void setFormat(String format) {
			this.format = format;
		}

		public final void setTimestamp(String timestamp) {
			this.timestamp = timestamp;
		}

		public final void setHas_tokens(String has_tokens) {
			this.has_tokens = has_tokens;
		}

		public final void setIs_new(String is_new) {
			this.is_new = is_new;
		}

		public final void setThread_id(String thread_id) {
			this.thread_id = thread_id;
		}

		public final void setIs_blocked(Object is_blocked) {
			this.is_blocked = is_blocked;
		}

		public final String getMid() {
			return mid;
		}

		public final Author getAuthor() {
			return author;
		}

		public final String getSubject() {
			return subject;
		}

		public final String getBody() {
			return body;
		}

		public final String getFormat() {
			return format;
		}

		public final String getTimestamp() {
			return timestamp;
		}

		public final String getHas_tokens() {
			return has_tokens;
		}

		public final String getIs_new() {
			return is_new;
		}

		public final String getThread_id() {
			return thread_id;
		}

		public final Object getIs_blocked() {
			return is_blocked;
		}

		/**
		 * Returns an empty string only when there is no author; otherwise author.uid is returned
		 * unchanged and may still be null.
		 */
		public final String getAuthorUid() {
			if (author == null) {
				return "";
			}
			return author.uid;
		}

		public Message() {
		}

		/**
		 * Takes the author uid and picture from the account AccountManager currently reports, so
		 * App.getInstance() must already be set; subject, timestamp and the other fields stay
		 * null.
		 */
		public Message(String mid, String body) {
			this.mid = mid;
			this.body = body;

            author = new Author();
            author.uid = AccountManager.getInstance(App.getInstance()).getUid();
            author.picture = AccountManager.getInstance(App.getInstance()).getAvatar();
		}

		public static final class Author implements Serializable {

			/**
			 * uid and picture are package-private so Message can fill them directly; name stays
			 * private.
			 */
			String uid;
			private String name;
			String picture;

			public final void setUid(String uid) {
				this.uid = uid;
			}

			public final void setName(String name) {
				this.name = name;
			}

			public final void setPicture(String picture) {
				this.picture = picture;
			}

			public final String getUid() {
				return uid;
			}

			public final String getName() {
				return name;
			}

			public final String getPicture() {
				return picture;
			}
		}
	}
}
