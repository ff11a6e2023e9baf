/*
 * Sends one SMS text message through the Wireless Messaging API on a background thread while the
 * caller blocks until the attempt ends. send starts a thread on this object's run, then waits on
 * the object's monitor until run sets done. run stores 11 on success or 12 on any exception, then
 * sets done and notifies. Until done is set, getResult reports -1.
 */
import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class SmsSender implements Runnable {

    private String address = null;
    private String text = null;
    private int result;
    private boolean waiting;
    private boolean done;

    /**
     * Both arguments are required; null for either throws NullPointerException before any field is
     * set.
     */
    public SmsSender(String address, String text) {
      if (address == null || text == null) {
        throw new NullPointerException();
      }
      this.address = address;
      this.text = text;
   }

   /**
    * Returns true only when run recorded 11; the fields are reset first so a result from an
    * earlier attempt cannot carry into this one.
    */
   public final boolean send() {
     this.done = false;
     this.result = 0;
     this.waiting = true;

     new Thread(this).start();
     synchronized (this) {
        try {
           // the sender thread may already have finished before we get here
           while (!this.done) {
              wait();
           }
        }
		catch (Exception e) { }
	 }
      if (getResult() == 11) {
         return true;
      }
      return false;
	}

	public final int getResult() {
		if (!this.done) {
			return -1;
    }
		return this.result;
	}

  public final void run() {
     int messageSent = 0;
     String url = "sms://" + this.address;
     MessageConnection messageConnection = null;
     try {
        messageConnection = (MessageConnection)Connector.open(url);
        TextMessage textMessage = (TextMessage)messageConnection.newMessage("text");
        textMessage.setPayloadText(this.text);

        messageConnection.send(textMessage);
        messageSent = 1;
     } catch (Exception e) { 
     } finally {
        if (messageConnection != null)
           try {
              messageConnection.close();
           } catch (Exception e) {
           }
     }
     // messageSent becomes 1 only after send returns without throwing, so a failure while opening,
     // building or sending the message always yields 12.
     if (messageSent != 0)
        this.result = 11;
     else {
        this.result = 12;
     }
     synchronized (this) {
        this.done = true;
     }
     if (this.waiting) {
        synchronized (this) {
           notify();
        }
        this.waiting = false; 
     }
  }
}
