package com.honeywell.hon.rt.alarm.ext;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.alarm.AlarmSupport;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BAlarmTransitionBits;
import javax.baja.alarm.BIAlarmSource;
import javax.baja.alarm.BSourceState;
import javax.baja.alarm.ext.BIAlarmMessages;
import javax.baja.alarm.ext.BOffnormalAlgorithm;
import javax.baja.control.BControlPoint;
import javax.baja.control.BPointExtension;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraTopic;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.util.BFormat;

/**
 * BHonAlarmExt is an alarm extension for control points.
 *
 * It acknowledges alarms through AlarmSupport and keeps the parent point's
 * unacked-alarm status up to date.
 *
 */
@NiagaraType
@NiagaraProperties(
{ @NiagaraProperty(name = "offnormalAlgorithm", type = "BOffnormalAlgorithm", defaultValue = "new BOffnormalAlgorithm()"),
		@NiagaraProperty(name = "isUnackedAlarm", type = "boolean", defaultValue = "false", flags = 4),
		@NiagaraProperty(name = "alarmEnable", type = "BAlarmTransitionBits", defaultValue = "BAlarmTransitionBits.DEFAULT", flags = 4),
		@NiagaraProperty(name = "ackedTransitions", type = "BAlarmTransitionBits", defaultValue = "BAlarmTransitionBits.ALL", flags = 4),
		@NiagaraProperty(name = "status", type = "BStatus", defaultValue = "BStatus.DEFAULT", flags = 7),
		@NiagaraProperty(name = "sourceName", type = "BFormat", defaultValue = "BFormat.make(\"%parent.displayName%\")"),
		@NiagaraProperty(name = "MessageText", type = "BFormat", defaultValue = "BFormat.make(\"%parent.displayName%\")") })
@NiagaraTopic(eventType = "BAlarmRecord", name = "toOffnormal")
public class BHonAlarmExt extends BPointExtension implements BIAlarmSource, BIAlarmMessages
{

	/** 
	 * OffnormalAlgorithm is used to determine whether a source object has a to-offnormal condition. 
	 */
	public BOffnormalAlgorithm getOffnormalAlgorithm()
	{ 
		return (BOffnormalAlgorithm)get(offnormalAlgorithm); 
	}

	/**
	 * Sets the off normal algorithm. 
	 * OffnormalAlgorithm is used to determine whether a source object has a to-offnormal condition. 
	 */
	public void setOffnormalAlgorithm(BOffnormalAlgorithm v)
	{
		set(offnormalAlgorithm, v, null);
	}

	/** 
	 * IsUnackedAlarm indicates that there is a to-offnormal condition which 
	 * has not been acknowledged against the source.
	 */
	public boolean getIsUnackedAlarm()
	{ 
		return getBoolean(isUnackedAlarm); 
	}

	/**
	 * Sets the is unacked alarm.
	 * IsUnackedAlarm indicates that there is a to-offnormal condition which 
	 * has not been acknowledged against the source.
	 */
	public void setIsUnackedAlarm(boolean v)
	{
		setBoolean(isUnackedAlarm, v, null);
	}

	/** 
	 * AlarmEnable indicates the state transitions for which the 
	 * source should generate alarms.
	 */
	public BAlarmTransitionBits getAlarmEnable() 
	{ 
		return (BAlarmTransitionBits)get(alarmEnable); 
	}

	/**
	 * Sets the alarm enable.
	 * AlarmEnable indicates the state transitions for which the 
	 * source should generate alarms.
	 */
	public void setAlarmEnable(BAlarmTransitionBits v)
	{
		set(alarmEnable, v, null);
	}

	/** 
	 * AckedTransitions indicate the state transitions which have been acknowledged.
	 */
	public BAlarmTransitionBits getAckedTransitions() 
	{ 
		return (BAlarmTransitionBits)get(ackedTransitions); 
	}

	/**
	 * Sets the AckedTransitions.
	 */
	public void setAckedTransitions(BAlarmTransitionBits v)
	{
		set(ackedTransitions, v, null);
	}

	/**
	 * Status of the source, which indicates the quality of the source's state.
	 */
	public BStatus getStatus()
	{ 
		return (BStatus)get(status); 
	}

	/**
	 * Sets the status.
	 * Status of the source, which indicates the quality of the source's state.
	 */
	public void setStatus(BStatus v)
	{
		set(status, v, null);
	}

	/** 
	 * SourceName is the format of the alarm source name.
	 */
	public BFormat getSourceName()
	{ 
		return (BFormat)get(sourceName); 
	}

	/**
	 * Sets the Source Name.
	 * SourceName is the format of the alarm source name.
	 */
	public void setSourceName(BFormat v)
	{
		set(sourceName, v, null);
	}

	public BFormat getMessageText() 
	{ 
		return (BFormat)get(MessageText); 
	}

	/**
	 * Sets the MessageText.
	 */
	public void setMessageText(BFormat v)
	{
		set(MessageText, v, null);
	}



	public void fireToOffnormal(BAlarmRecord v)
	{
		fire(toOffnormal, v, null);
	}


	////////////////////////////////////////////////////////////////
	// Type
	//////////////////////////////////////////////////////////////// 

	@Override
	public Type getType() { return TYPE; }


	////////////////////////////////////////////////////////////////
	// Methods
	//////////////////////////////////////////////////////////////// 

	@Override
	public void started() throws Exception
	{
		super.started();

		alarmSupport = new AlarmSupport(this, lookupStrings[1]);

		// atSteadyState() is not called if the extension is added after the
		// station has already reached steady state, so set the flag here.
		if (Sys.atSteadyState())
			steadyStateReached = true;
	}

	// Executes the parent point; a call made while it executes is ignored.
	private void executePoint()
	{
		BControlPoint point = getParentPoint();
		if (point == null || executing) return;
		executing = true;
		try { point.execute(); } finally { executing = false; }
	}
	private boolean executing = false;

	/**
	 * Mark this point as having reached steady state.
	 */
	@Override
	public void atSteadyState()
			throws Exception
			{
		steadyStateReached = true;
		executePoint();
			}

	/**
	 * Determine whether a subscription to the parent point is required.
	 */
	public boolean requiresPointSubscription()
	{
		return getAlarmEnable().isToOffnormal() || getAlarmEnable().isToFault();
	}

	/**
	 * ParentLegal decides if this extension can be added to the parent point.
	 */
	@Override
	public boolean isParentLegal(BComponent component)
	{
		if (component instanceof BControlPoint)
			return getOffnormalAlgorithm().isGrandparentLegal(component);
		else
			return false;
	}

	/**
	 * Return true, if another instance of the same extension can be added as a
	 * sibling.
	 */
	@Override
	protected boolean isSiblingLegal(BComponent component)
	{
		return true;
	}

	public BFormat getToOffnormalText() 
	{ 
		return BFormat.DEFAULT; 
	}

	public BFormat getToFaultText() 
	{ 
		return BFormat.DEFAULT; 
	}

	public BFormat getToNormalText() 
	{ 
		return BFormat.DEFAULT; 
	}

	/**
	 * Re-executes the parent point when isUnackedAlarm changes.
	 */
	@Override
	public void changed(Property property, Context context)
	{
		super.changed(property, context);
		if (isRunning() && property.equals(isUnackedAlarm) && getParentPoint() != null)
			getParentPoint().execute();
	}

	/**
	 * Acknowledges the alarm and updates the acked transitions and the status.
	 */
	public BBoolean ackAlarm(BAlarmRecord alarm)
	{
		try
		{
			if (!isRunning())
				return BBoolean.make(false);

			boolean isStateSame = alarmSupport.ackAlarm(alarm);
			ackTime = alarm.getAckTime();
			BSourceState sourceState = alarm.getAlarmTransition();
			if (isStateSame)
			{
				setAckedTransitions(BAlarmTransitionBits.make(getAckedTransitions(), sourceState.getAlarmTransitionBits(), true));

				// If the source is back to normal, also mark the normal transition as acked
				BAlarmTransitionBits transitions = getAckedTransitions();
				BSourceState currState = alarm.getSourceState();
				if (currState == BSourceState.normal)
				{
					transitions = BAlarmTransitionBits.make(transitions, currState.getAlarmTransitionBits(), true);
					setAckedTransitions(transitions);
				}
			}



			if (isStateSame && getStatus().isUnackedAlarm())
				setStatus(BStatus.makeUnackedAlarm(getStatus(), false));

			executePoint();
			return BBoolean.make(isStateSame);
		}
		catch ( Exception e ) 
		{
			if (logger.isLoggable(Level.SEVERE)) logger.log(Level.SEVERE, lookupStrings[0], e);
			return BBoolean.make(false);
		} 
	}

	/**
	 * If the source is in an unacked state, unacked-alarm status is set on the
	 * point's output, then the point is executed.
	 */
	@Override
	public void onExecute(BStatusValue out, Context cx)
	{

		if (!isRunning())
			return;

		if (!steadyStateReached)
			return;


		// Keep the status up to date with unacked alarm status
		if (getIsUnackedAlarm())
			out.setStatus(BStatus.makeUnackedAlarm(out.getStatus(), true));
		else 
			out.setStatus(out.getStatus());


		executePoint();
	}

	////////////////////////////////////////////////////////////////
	// Attributes
	//////////////////////////////////////////////////////////////// 

	/** Slot for the <i>offnormalAlgorithm</i> property.
	 * @see #getOffnormalAlgorithm
	 * @see #setOffnormalAlgorithm */
	public static final Property offnormalAlgorithm = newProperty(0, new BOffnormalAlgorithm(), null);

	/** Slot for the <i>isUnackedAlarm</i> property.
	 * @see #getIsUnackedAlarm
	 * @see #setIsUnackedAlarm */
	public static final Property isUnackedAlarm = newProperty(4, false, null);

	/** Slot for the <i>alarmEnable</i> property.
	 * @see #getAlarmEnable
	 * @see #setAlarmEnable */
	public static final Property alarmEnable = newProperty(4, BAlarmTransitionBits.DEFAULT, null);

	/** Slot for the <i>ackedTransitions</i> property.
	 * @see #getAckedTransitions
	 * @see #setAckedTransitions */
	public static final Property ackedTransitions = newProperty(4, BAlarmTransitionBits.ALL, null);

	/** Slot for the <i>status</i> property.
	 * @see #getStatus
	 * @see #setStatus */
	public static final Property status = newProperty(7, BStatus.DEFAULT, null);


	/** Slot for the <i>sourceName</i> property.
	 * @see #getSourceName
	 * @see #setSourceName */
	public static final Property sourceName = newProperty(0, BFormat.make(decode("")), null);

	/** Slot for the <i>MessageText</i> property.
	 * @see #getMessageText
	 * @see #setMessageText*/
	public static final Property MessageText = newProperty(0, BFormat.make(decode("")), null);


	////////////////////////////////////////////////////////////////
	// Topics
	////////////////////////////////////////////////////////////////

	/**
	 * Slot for the <i>toOffnormal</i> topic.
	 */
	public static final Topic toOffnormal = newTopic(0, null); 

	public static final Type TYPE = Sys.loadType(BHonAlarmExt.class);



	private AlarmSupport alarmSupport;

	private BAbsTime ackTime = BAbsTime.NULL;

	private static Logger logger = Logger.getLogger(decode(""));

	private boolean steadyStateReached = false;


	private static final String lookupStrings[] = {
decode(""), /* 0 */  
decode(""), /* 1 */  };

	/** Decodes an encoded string by XOR with a repeating five-value key. */
	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 9;
					break;
				case 1:
					key = 106;
					break;
				case 2:
					key = 14;
					break;
				case 3:
					key = 52;
					break;
				default:
					key = 96;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
