/*
 * Carries the date text sent by the browser with a date-change command. The factory builds the
 * event from an AuRequest, taking the event name from the request command and the text from the
 * data entry under EVENT_FIELD.
 */
package ir.bralano.persiandatebox;

import java.util.Map;

import org.zkoss.zk.au.AuRequest;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.Event;

public class ChangeDateEvent extends Event{
	private static final long serialVersionUID = -5634422822617975934L;
	/**
	 * Key read from the request data; it must match the name the client widget sends.
	 */
	public static final String EVENT_FIELD = "persainDateText";
	private final String _text;
	
	public String getText() {
        return _text;
    }

    public ChangeDateEvent(String name, Component target) {
        super(name, target);
        _text=null;
    }
    public ChangeDateEvent(String name, Component target, String text) {
        super(name, target);
        _text = text;
    }
    
    public static ChangeDateEvent getChangeDateEvent(AuRequest request) {
        final Map<String, Object> data = request.getData();
        final String name = request.getCommand();
        final String persianDateText = (String)data.get(EVENT_FIELD);
        return new ChangeDateEvent(name, request.getComponent(),
        		persianDateText);
    }
}
