/*
 * A ZK input component that holds a date as plain text in either the jalali or the Gregorian
 * calendar. Property setters push changes to the client with smartUpdate, and renderProperties
 * sends all four properties on first render. When the client sends onDateChange, service checks
 * the text through PersianCalendar, stores it and posts a ChangeDateEvent; other commands go to
 * InputElement. getDate and setDate convert between the stored text and Date through the
 * yyyy/MM/dd pattern, passing through PersianCalendar unless the type is georgian.
 */
package ir.bralano.persiandatebox;

import java.io.IOException;
import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.zkoss.lang.Objects;
import org.zkoss.zk.au.AuRequest;
import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.sys.ContentRenderer;
import org.zkoss.zk.ui.util.Clients;
import org.zkoss.zul.impl.InputElement;

public class PersianDatebox extends InputElement{
	private static final long serialVersionUID = 6390652336283405734L;

	/**
	 * Used both to parse and to format Dates; jalali text is converted into this layout before
	 * parsing.
	 */
	private static final String DEFAULT_FORMAT = "yyyy/MM/dd";
	
	public static final String ERROR_MESSAGE = "تاریخ وارد شده نامعتبر است.";
    public static final String GEORGIAN_TYPE= "georgian";
    public static final String JALALI_TYPE = "jalali";
    public static final String PERSIAN_LANGUAGE="persian";
    public static final String ENGLISH_LANGUAGE="english";
    public static final String EVENT_NAME = "onDateChange";
    
    
    private PersianCalendar persianCalendar=new PersianCalendar();
    
	private AuxInfo _auxinf;
	private String _dateType;
	private boolean _hideButton;
	private boolean _showWeek;
    private String _language;
	
	static {
		// CE_IMPORTANT makes the browser send onDateChange to the server even when no listener is
		// registered.
		addClientEvent(PersianDatebox.class, EVENT_NAME,CE_IMPORTANT);
	}

	public PersianDatebox() {
		_dateType=JALALI_TYPE;
		_hideButton=false;
		_showWeek=false;
		_language=PERSIAN_LANGUAGE;
		// Starts with empty text, so getDate returns null until a value is set.
		setValueDirectly("");
    }

    /**
     * Constructs a datebox with an initial value.
     */
    public PersianDatebox(String value) throws WrongValueException {
    	_dateType=JALALI_TYPE;
		_hideButton=false;
		_showWeek=false;
		_language=PERSIAN_LANGUAGE;
        setValue(value);
    }

    public String getValue() throws WrongValueException {
        return getText();
    }

    public void setValue(String value) throws WrongValueException {
        setText(value);
    }

    /**
     * Returns the dateType.
     */
    public String getDateType() {
        return _dateType;
    }

    /**
     * Sets the dateType. 
     */
    public void setDateType(String dateType) {
        // smartUpdate is sent only on an actual change, as in the other property setters.
        if (!Objects.equals(_dateType, dateType)) {
            _dateType = dateType;
            smartUpdate("dateType", _dateType);
        }
    }
    
    /**
     * Returns the language.
     */
    public String getLanguage() {
        return _language;
    }

    /**
     * Sets the language. 
     */
    public void setLanguage(String language) {
        if (!Objects.equals(_language, language)) {
            _language = language;
            smartUpdate("language", _language);
        }
    }
    
    /**
     * Returns whether the button is hidden.
     */
    public boolean isHideButton() {
        return _hideButton;
    }

    /**
     * Sets whether the button is hidden.
     */
    public void setHideButton(boolean hideButton) {
    	if (_hideButton!=hideButton) {
	        _hideButton=hideButton;
	        smartUpdate("hideButton", _hideButton);
    	}
    }
    
    /**
     * Returns whether the week is shown.
     */
    public boolean isShowWeek() {
        return _showWeek;
    }

    /**
     * Sets whether the week is shown.
     */
    public void setShowWeek(boolean showWeek) {
    	if (_showWeek!=showWeek) {
	        _showWeek=showWeek;
	        smartUpdate("showWeek", _showWeek);
    	}
    }
    
    /**
     * Returns the text parsed as a date; jalali text is converted to Gregorian first.
     */
    public Date getDate() {
    	DateFormat dtFormatter=new SimpleDateFormat(DEFAULT_FORMAT);
    	// Null or empty text yields null instead of a parse error.
    	if (getText()==null) {
    		return null;
    	}else if(getText().equals("")){
    		return null;
    	}
		try {
			// Any type other than georgian, compared case-insensitively, is treated as jalali; a
			// null type throws inside the try and also ends as WrongValueException.
			if (getDateType().equalsIgnoreCase(GEORGIAN_TYPE)) {
				return dtFormatter.parse(getText());
			}else {
				return dtFormatter.parse(persianCalendar.SolarToGregorian(getText()));
			}
		} catch (Exception e) {
			// Every parse or conversion failure surfaces as a WrongValueException bound to this
			// component.
			throw new WrongValueException(this, ERROR_MESSAGE);
		}
    }
    
    /**
     * Sets the value from the given date, as text in the box's own calendar.
     */
    public void setDate(Date date) throws WrongValueException,Exception {
    	DateFormat dtFormatter=new SimpleDateFormat(DEFAULT_FORMAT);
    	// A null date makes format throw before any value is set.
    	String text=dtFormatter.format(date);
    	// Gregorian text is stored unchanged; otherwise, e.g., 2021/03/21 is passed to
    	// GregorianToSolar and its result stored.
    	setValue(getDateType().equalsIgnoreCase(GEORGIAN_TYPE) ? text : persianCalendar.GregorianToSolar(text));
    }

    
    protected void renderProperties(ContentRenderer renderer)
    throws IOException {
        // The inherited input properties go first, then the component's own four.
        super.renderProperties(renderer);

    	
        render(renderer, "dateType", _dateType);
        render(renderer, "hideButton", _hideButton);
        render(renderer, "showWeek", _showWeek);
        render(renderer, "language", _language);
    }    

    public void service(AuRequest request, boolean everError) {
        final String cmd = request.getCommand();
        final Map data = request.getData();
        Clients.clearWrongValue(request.getComponent());
        if(cmd.equals(EVENT_NAME)){
        	final String persianDateText = (String)data.get(ChangeDateEvent.EVENT_FIELD);
        	// reject text that cannot be converted before accepting it
        	try {
        		// The conversion result is discarded: the call only validates, so on failure
        		// nothing is stored and no event is posted.
        		persianCalendar.SolarToGregorian(persianDateText);
			} catch (Exception e) {
				throw new WrongValueException(this, ERROR_MESSAGE);
			}
        	setText(persianDateText);
        	// The event reads its text from the same request data, so listeners see the text just
        	// stored.
        	Events.postEvent(ChangeDateEvent.getChangeDateEvent(request));
        } else
            super.service(request, everError);
    }

    public String getZclass() {
        return _zclass != null ? _zclass : "z-persiandatebox";
    }
    protected Object coerceFromString(String value)
    throws WrongValueException {
        // Value and text are both plain strings; null maps to an empty string in both directions.
        return value != null ? value: "";
    }
    protected String coerceToString(Object value) {
        return value != null ? (String)value: "";
    }
    
    //-- Object's methods --//
    public Object clone() {
        final PersianDatebox clone = (PersianDatebox)super.clone();
        // The aux info is cloned so the copy does not share it with the original.
        if (_auxinf != null)
            clone._auxinf = (AuxInfo)_auxinf.clone();
        return clone;
    }
    private AuxInfo initAuxInfo() {
        if (_auxinf == null)
            _auxinf = new AuxInfo();
        return _auxinf;
    }
    
    private static class AuxInfo implements Serializable, Cloneable {
		private static final long serialVersionUID = -4338927039732357296L;

		public Object clone() {
            try {
                return super.clone();
            } catch (CloneNotSupportedException e) {
                // AuxInfo implements Cloneable, so this branch is not expected to run.
                throw new InternalError();
            }
        }
    }
}
