package jp.co.brisarex.android.libs;

/**
 * メールデータ: the address, subject and body that the server gives for a mail.
 */
public class MailData {
	public final String address;
	public final String subject;
	public final String body;

	/**
	 * The fields are final, so a MailData never changes; null values are kept as given.
	 */
	public MailData(String address, String subject, String body) {
		this.address = address;
		this.subject = subject;
		this.body = body;
	}
}
