/*
 * Shows a form with one text field and blocks the calling thread in waitForInput until
 * commandAction, called by the system on another thread, stores a result and notifies it. The
 * constructor picks the field constraint and initial input mode from inputType: 1 is numeric with
 * full-width digits, 2 is latin digits, and any other value is unrestricted with simplified
 * Chinese. On confirm the text is checked against inputType, and a bad entry shows an alert while
 * the form stays open. Cancel returns an empty string.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public final class TextInputForm extends Form implements CommandListener
{
	Command confirmCommand=new Command("确定",Command.OK,0);

	Command cancelCommand=new Command("返回",Command.BACK,0);

	/**
	 * 1 allows digits only, 2 allows ASCII letters and digits, and 3 allows those plus Chinese;
	 * other values skip validation.
	 */
	int inputType;

	TextField inputField;

	Display display;

	Canvas canvas;

	/**
	 * Set just before notify: the field text on confirm, or "" on cancel.
	 */
	String result;


	public TextInputForm(String title,String label,int length,int inputType,Display display,Canvas canvas)
	{
		super(title);
		
		this.display=display;
		
		this.canvas=canvas;
		
		this.inputType=inputType;

		// The initial field text is a hint built from length, so length 8 gives 限8字; the second
		// constructor replaces it.
		inputField=new TextField(null,"限"+length+"字",length,((inputType==1) ? TextField.NUMERIC:TextField.ANY));

		inputField.setInitialInputMode((inputType==1) ? "IS_FULLWIDTH_DIGITS":((inputType==2) ? "IS_LATIN_DIGITS":"IS_SIMPLIFIED_HANZI"));

		inputField.setPreferredSize(120,-1);//设置首选大小
		
		append(label);
		
		append(inputField);

		addCommand(confirmCommand);
		
		addCommand(cancelCommand);
		
		setCommandListener(this);
	}


	public TextInputForm(String title,String label,String defaultString,int length,int inputType,Display display,Canvas canvas)
	{
		this(title,label,length,inputType,display,canvas);

		inputField.setString(defaultString);
	}


	/**
	 * The caller's thread waits on this object until commandAction notifies it, and then the
	 * canvas is shown again.
	 */
	public final String waitForInput()
	{
		display.setCurrent(this);
		
		synchronized (this)
		{   
			try 
			{
				wait();
			} catch (InterruptedException ex) {}
		}
		display.setCurrent(canvas);
		
		return result;
	}

	
	public final void commandAction(Command command,Displayable screen)
	{
		if (command==confirmCommand)
		{
			boolean error=false;

			String input=inputField.getString();

			String message="";

			switch (inputType)
			{
				case 1:
				{
					// An empty string passes every check, since the loops never run.
					for (int i=input.length()-1;i>=0;i--)
					{
						if (input.charAt(i)<'0' || input.charAt(i)>'9')
						{
							error=true;
							
							message="不能输入非数字字符！";
							
							break;
						}
					}
				} break;
				
				case 2:
				{
					for (int i=input.length()-1;i>=0;i--)
					{
						if (!(input.charAt(i)>='0' && input.charAt(i)<='9') && !(input.charAt(i)>='a' && input.charAt(i)<='z') && !(input.charAt(i)>='A' && input.charAt(i)<='Z'))
						{
							error=true;
							
							message="不能输入数字和英文以外的字符！";
							
							break;
						}
					}
				} break;
				
				case 3:
				{
					for (int i=input.length()-1;i>=0;i--)
					{
						// Chinese is accepted as the char range from '一' to '龥'.
						if (!(input.charAt(i)>='0' && input.charAt(i)<='9') && !(input.charAt(i)>='a' && input.charAt(i)<='z') && !(input.charAt(i)>='A' && input.charAt(i)<='Z') && !(input.charAt(i)>='一' && input.charAt(i)<='龥'))
						{
							error=true;
							
							message="只能输入数字、英文和中文字符！";
							
							break;
						}
					}
				} break;
			}
			if (error)
			{
				showError(message);
			}
			else
			{
				result=inputField.getString();

				synchronized (this)
				{
					notify();
				}
			}
		}
		else if (command==cancelCommand)
		{
			result="";

			synchronized (this)
			{
				notify();
			}
		}
	}

	
	private void showError(String message)
	{
		// The alert returns to this form afterwards, and the waiting thread keeps waiting.
		display.setCurrent(new Alert("",message,null,AlertType.INFO),this);
	}
}
