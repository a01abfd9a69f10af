package com.lordemex.common.managers;

import com.lordemex.common.database.DatabaseHelper;
import com.lordemex.common.models.SecureMailModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * This  class manages Secure Mail storage
 */
public class SecureMailManager{

	/**
	 * Shared SimpleDateFormat instances are not thread-safe, so dates must not be parsed on
	 * several threads at once. Z expects an offset such as +0000.
	 */
	public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");

    public enum MailListDisplayOption {INBOX, SENT, ALL}
	
	private DatabaseHelper dbHelper;
	/**
	 * Built when the class is first loaded, so ProcessManager.attach must happen before anything
	 * touches SecureMailManager.
	 */
	private static final SecureMailManager manager = new SecureMailManager();
	private SecureMailManager(){
		dbHelper =  new DatabaseHelper(ProcessManager.getContext());
	}
	/**
	 * Get the instance of this class
	 * @return - instance of this class
	 */
	public static SecureMailManager getInstance(){
		return manager;
	}
	/**
	 * <P>
	 * Saves SecureMailModel to the database, inserting or updating it
	 * @param secureMail  - mail to be saved
	 * @return True if Save is successful else returns false
	 */
	public boolean save(SecureMailModel secureMail){
		boolean result = false;
		// Insert or update is decided by whether a mail with this id already exists.
		if(dbHelper.getMail(secureMail.getId())==null)
			 result = dbHelper.insertMail(secureMail);
		else
			 result = dbHelper.updateMail(secureMail);

		return result;
	}
	
	/**
	 * Deletes a mail from database
	 * @param secureMail - mail to be deleted
	 * @return True if delete is successful else returns false
	 */
	public boolean remove(SecureMailModel secureMail){
		return dbHelper.deleteMail(secureMail.getId());
	}
	
	/**
	 * Deletes a mail from database
	 * @param mailId - the id of the mail to be deleted
	 * @return True if delete is successful else returns false
	 */
	public boolean remove(String mailId){
		return dbHelper.deleteMail(mailId);
	}
	
	
	/**
	 *<p>
	 * retrieves a list of mails from database for the given display option
	 * </p>
	 *@return a list of secure mails
	 */
	public List<SecureMailModel> retrieveAllMails(MailListDisplayOption displayOption){
		
		return dbHelper.getAllMails(displayOption);
	}
	
	/**
	 * retrieves SecureMail for a given mail id from database
	 * @param mailId - ID of the mail that needs to be retrieved
	 * @return The SecureMailModel with the given ID.
	 */
	public SecureMailModel retrieveMail(String mailId){
		return dbHelper.getMail(mailId);
	}
	
	/***
	 * return SecureMailModel for the given Document ID
	 * @param docId -  document Id for which the MailModel is requested
	 * @return SecureMailModel Object 
	 */
	public SecureMailModel retrieveMailWithDocId(String docId){
		return dbHelper.getMailWithDocId(docId);
	}
	
	
	/**
	 * retrieves the mails for the given display option, sorted
	 * @param sortBy - SENDER, DATE, IMPORTED_DATE
	 * @return a list of secure mails 
	 */
	public List<SecureMailModel> retrieveAllMails( SORT sortBy, MailListDisplayOption displayOption){
		List<SecureMailModel> list = retrieveAllMails(displayOption);
		// A null list from the database is returned as is, unsorted.
		if(list!=null)
			Collections.sort(list,new MailComparator(sortBy));
		return list;
	}
	

	public class MailComparator implements Comparator<SecureMailModel>{
		
		private SORT mSortMethod;
		
		/**
		 * Constructor
		 * @param sort - sort method
		 */
		public MailComparator(SORT sort){
			mSortMethod  = sort;
		}
		@Override
		public int compare(SecureMailModel mail1, SecureMailModel mail2) {
			int result = 0;
			switch(mSortMethod){
			case SENDER:
				result = mail1.sender.compareTo(mail2.sender);
				break;
			case DATE:
				Date date1 = parseDate(mail1.getCreatedTime());
				Date date2 = parseDate(mail2.getCreatedTime());
				if (date1 == null || date2 == null)
					result = (date1 == null ? 0 : 1) - (date2 == null ? 0 : 1);
				else
					result = date1.compareTo(date2);
			}			
			return result;
		}

		/**
		 * Parses a creation time, returning null when it does not match DATE_FORMAT.
		 */
		private Date parseDate(String createdTime) {
			try {
				return DATE_FORMAT.parse(createdTime);
			} catch (ParseException e) {
				return null;
			}
		}
		
	}
	
	public enum SecureMailSendMode{
		BASIC, OAUTH, NONE;
	}
	public enum SecureMailSmtpConnectionType{
		NONE, SSL, TLS;
	}
	/**
	 * As a whole-string match, a subdomain such as "mail.vera.com" matches, but "vera.com" itself and
	 * hosts of other domains that hold the name, such as "mail.vera.com.example.com", do not.
	 */
	public final static String PATTERN_VERA_DOMAINS  = ".*\\.vera\\.com";


	/*
	Enum for sorting the SecureMail List;
	*/
	public enum SORT{
		SENDER,
		DATE,
		IMPORTED_DATE;
	}
	
	
	
}
