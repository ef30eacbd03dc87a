/* Stand-in for the framework: BACnet property identifiers (standard names; proprietary numbers are kept as they are). */
package javax.baja.bacnet.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BBacnetPropertyIdentifier extends BFrozenEnum
{
  public static final int ACKED_TRANSITIONS = 0;
  public static final int ACK_REQUIRED = 1;
  public static final int ACTION = 2;
  public static final int ACTION_TEXT = 3;
  public static final int ACTIVE_TEXT = 4;
  public static final int ALARM_VALUE = 6;
  public static final int ALARM_VALUES = 7;
  public static final int ALL = 8;
  public static final int APDU_SEGMENT_TIMEOUT = 10;
  public static final int APDU_TIMEOUT = 11;
  public static final int APPLICATION_SOFTWARE_VERSION = 12;
  public static final int CHANGE_OF_STATE_COUNT = 15;
  public static final int CHANGE_OF_STATE_TIME = 16;
  public static final int NOTIFICATION_CLASS = 17;
  public static final int COV_INCREMENT = 22;
  public static final int DATE_LIST = 23;
  public static final int DAYLIGHT_SAVINGS_STATUS = 24;
  public static final int DEADBAND = 25;
  public static final int DESCRIPTION = 28;
  public static final int DEVICE_ADDRESS_BINDING = 30;
  public static final int DEVICE_TYPE = 31;
  public static final int EFFECTIVE_PERIOD = 32;
  public static final int ELAPSED_ACTIVE_TIME = 33;
  public static final int EVENT_ENABLE = 35;
  public static final int EVENT_STATE = 36;
  public static final int EVENT_TYPE = 37;
  public static final int EXCEPTION_SCHEDULE = 38;
  public static final int FAULT_VALUES = 39;
  public static final int FEEDBACK_VALUE = 40;
  public static final int FIRMWARE_REVISION = 44;
  public static final int HIGH_LIMIT = 45;
  public static final int INACTIVE_TEXT = 46;
  public static final int LIMIT_ENABLE = 52;
  public static final int LIST_OF_OBJECT_PROPERTY_REFERENCES = 54;
  public static final int LOCAL_DATE = 56;
  public static final int LOCAL_TIME = 57;
  public static final int LOCATION = 58;
  public static final int LOW_LIMIT = 59;
  public static final int MAX_APDU_LENGTH_ACCEPTED = 62;
  public static final int MAX_PRES_VALUE = 65;
  public static final int MIN_PRES_VALUE = 69;
  public static final int MODEL_NAME = 70;
  public static final int NOTIFY_TYPE = 72;
  public static final int NUMBER_OF_APDU_RETRIES = 73;
  public static final int NUMBER_OF_STATES = 74;
  public static final int OBJECT_IDENTIFIER = 75;
  public static final int OBJECT_LIST = 76;
  public static final int OBJECT_NAME = 77;
  public static final int OBJECT_PROPERTY_REFERENCE = 78;
  public static final int OBJECT_TYPE = 79;
  public static final int OUT_OF_SERVICE = 81;
  public static final int POLARITY = 84;
  public static final int PRESENT_VALUE = 85;
  public static final int PRIORITY = 86;
  public static final int PRIORITY_ARRAY = 87;
  public static final int PRIORITY_FOR_WRITING = 88;
  public static final int PROTOCOL_OBJECT_TYPES_SUPPORTED = 96;
  public static final int PROTOCOL_SERVICES_SUPPORTED = 97;
  public static final int PROTOCOL_VERSION = 98;
  public static final int RECIPIENT_LIST = 102;
  public static final int RELIABILITY = 103;
  public static final int RELINQUISH_DEFAULT = 104;
  public static final int RESOLUTION = 106;
  public static final int SEGMENTATION_SUPPORTED = 107;
  public static final int STATE_TEXT = 110;
  public static final int STATUS_FLAGS = 111;
  public static final int SYSTEM_STATUS = 112;
  public static final int TIME_DELAY = 113;
  public static final int UNITS = 117;
  public static final int UTC_OFFSET = 119;
  public static final int VENDOR_IDENTIFIER = 120;
  public static final int VENDOR_NAME = 121;
  public static final int WEEKLY_SCHEDULE = 123;
  public static final int BUFFER_SIZE = 126;
  public static final int EVENT_TIME_STAMPS = 130;
  public static final int LOG_BUFFER = 131;
  public static final int LOG_DEVICE_OBJECT_PROPERTY = 132;
  public static final int ENABLE = 133;
  public static final int LOG_INTERVAL = 134;
  public static final int PROTOCOL_REVISION = 139;
  public static final int RECORD_COUNT = 141;
  public static final int START_TIME = 142;
  public static final int STOP_TIME = 143;
  public static final int STOP_WHEN_FULL = 144;
  public static final int TOTAL_RECORD_COUNT = 145;
  public static final int ACTIVE_COV_SUBSCRIPTIONS = 152;
  public static final int DATABASE_REVISION = 155;
  public static final int MAX_SEGMENTS_ACCEPTED = 167;
  public static final int SCHEDULE_DEFAULT = 174;
  public static final int LAST_RESTART_REASON = 196;
  public static final int LOGGING_TYPE = 197;
  public static final int TIME_OF_DEVICE_RESTART = 203;
  public static final int EVENT_MESSAGE_TEXTS = 351;
  public static final int PROPERTY_LIST = 371;

  public static final BBacnetPropertyIdentifier ackedTransitions = new BBacnetPropertyIdentifier(ACKED_TRANSITIONS);
  public static final BBacnetPropertyIdentifier ackRequired = new BBacnetPropertyIdentifier(ACK_REQUIRED);
  public static final BBacnetPropertyIdentifier action = new BBacnetPropertyIdentifier(ACTION);
  public static final BBacnetPropertyIdentifier actionText = new BBacnetPropertyIdentifier(ACTION_TEXT);
  public static final BBacnetPropertyIdentifier activeText = new BBacnetPropertyIdentifier(ACTIVE_TEXT);
  public static final BBacnetPropertyIdentifier alarmValue = new BBacnetPropertyIdentifier(ALARM_VALUE);
  public static final BBacnetPropertyIdentifier alarmValues = new BBacnetPropertyIdentifier(ALARM_VALUES);
  public static final BBacnetPropertyIdentifier all = new BBacnetPropertyIdentifier(ALL);
  public static final BBacnetPropertyIdentifier apduSegmentTimeout = new BBacnetPropertyIdentifier(APDU_SEGMENT_TIMEOUT);
  public static final BBacnetPropertyIdentifier apduTimeout = new BBacnetPropertyIdentifier(APDU_TIMEOUT);
  public static final BBacnetPropertyIdentifier applicationSoftwareVersion = new BBacnetPropertyIdentifier(APPLICATION_SOFTWARE_VERSION);
  public static final BBacnetPropertyIdentifier changeOfStateCount = new BBacnetPropertyIdentifier(CHANGE_OF_STATE_COUNT);
  public static final BBacnetPropertyIdentifier changeOfStateTime = new BBacnetPropertyIdentifier(CHANGE_OF_STATE_TIME);
  public static final BBacnetPropertyIdentifier notificationClass = new BBacnetPropertyIdentifier(NOTIFICATION_CLASS);
  public static final BBacnetPropertyIdentifier covIncrement = new BBacnetPropertyIdentifier(COV_INCREMENT);
  public static final BBacnetPropertyIdentifier dateList = new BBacnetPropertyIdentifier(DATE_LIST);
  public static final BBacnetPropertyIdentifier daylightSavingsStatus = new BBacnetPropertyIdentifier(DAYLIGHT_SAVINGS_STATUS);
  public static final BBacnetPropertyIdentifier deadband = new BBacnetPropertyIdentifier(DEADBAND);
  public static final BBacnetPropertyIdentifier description = new BBacnetPropertyIdentifier(DESCRIPTION);
  public static final BBacnetPropertyIdentifier deviceAddressBinding = new BBacnetPropertyIdentifier(DEVICE_ADDRESS_BINDING);
  public static final BBacnetPropertyIdentifier deviceType = new BBacnetPropertyIdentifier(DEVICE_TYPE);
  public static final BBacnetPropertyIdentifier effectivePeriod = new BBacnetPropertyIdentifier(EFFECTIVE_PERIOD);
  public static final BBacnetPropertyIdentifier elapsedActiveTime = new BBacnetPropertyIdentifier(ELAPSED_ACTIVE_TIME);
  public static final BBacnetPropertyIdentifier eventEnable = new BBacnetPropertyIdentifier(EVENT_ENABLE);
  public static final BBacnetPropertyIdentifier eventState = new BBacnetPropertyIdentifier(EVENT_STATE);
  public static final BBacnetPropertyIdentifier eventType = new BBacnetPropertyIdentifier(EVENT_TYPE);
  public static final BBacnetPropertyIdentifier exceptionSchedule = new BBacnetPropertyIdentifier(EXCEPTION_SCHEDULE);
  public static final BBacnetPropertyIdentifier faultValues = new BBacnetPropertyIdentifier(FAULT_VALUES);
  public static final BBacnetPropertyIdentifier feedbackValue = new BBacnetPropertyIdentifier(FEEDBACK_VALUE);
  public static final BBacnetPropertyIdentifier firmwareRevision = new BBacnetPropertyIdentifier(FIRMWARE_REVISION);
  public static final BBacnetPropertyIdentifier highLimit = new BBacnetPropertyIdentifier(HIGH_LIMIT);
  public static final BBacnetPropertyIdentifier inactiveText = new BBacnetPropertyIdentifier(INACTIVE_TEXT);
  public static final BBacnetPropertyIdentifier limitEnable = new BBacnetPropertyIdentifier(LIMIT_ENABLE);
  public static final BBacnetPropertyIdentifier listOfObjectPropertyReferences = new BBacnetPropertyIdentifier(LIST_OF_OBJECT_PROPERTY_REFERENCES);
  public static final BBacnetPropertyIdentifier localDate = new BBacnetPropertyIdentifier(LOCAL_DATE);
  public static final BBacnetPropertyIdentifier localTime = new BBacnetPropertyIdentifier(LOCAL_TIME);
  public static final BBacnetPropertyIdentifier location = new BBacnetPropertyIdentifier(LOCATION);
  public static final BBacnetPropertyIdentifier lowLimit = new BBacnetPropertyIdentifier(LOW_LIMIT);
  public static final BBacnetPropertyIdentifier maxApduLengthAccepted = new BBacnetPropertyIdentifier(MAX_APDU_LENGTH_ACCEPTED);
  public static final BBacnetPropertyIdentifier maxPresValue = new BBacnetPropertyIdentifier(MAX_PRES_VALUE);
  public static final BBacnetPropertyIdentifier minPresValue = new BBacnetPropertyIdentifier(MIN_PRES_VALUE);
  public static final BBacnetPropertyIdentifier modelName = new BBacnetPropertyIdentifier(MODEL_NAME);
  public static final BBacnetPropertyIdentifier notifyType = new BBacnetPropertyIdentifier(NOTIFY_TYPE);
  public static final BBacnetPropertyIdentifier numberOfApduRetries = new BBacnetPropertyIdentifier(NUMBER_OF_APDU_RETRIES);
  public static final BBacnetPropertyIdentifier numberOfStates = new BBacnetPropertyIdentifier(NUMBER_OF_STATES);
  public static final BBacnetPropertyIdentifier objectIdentifier = new BBacnetPropertyIdentifier(OBJECT_IDENTIFIER);
  public static final BBacnetPropertyIdentifier objectList = new BBacnetPropertyIdentifier(OBJECT_LIST);
  public static final BBacnetPropertyIdentifier objectName = new BBacnetPropertyIdentifier(OBJECT_NAME);
  public static final BBacnetPropertyIdentifier objectPropertyReference = new BBacnetPropertyIdentifier(OBJECT_PROPERTY_REFERENCE);
  public static final BBacnetPropertyIdentifier objectType = new BBacnetPropertyIdentifier(OBJECT_TYPE);
  public static final BBacnetPropertyIdentifier outOfService = new BBacnetPropertyIdentifier(OUT_OF_SERVICE);
  public static final BBacnetPropertyIdentifier polarity = new BBacnetPropertyIdentifier(POLARITY);
  public static final BBacnetPropertyIdentifier presentValue = new BBacnetPropertyIdentifier(PRESENT_VALUE);
  public static final BBacnetPropertyIdentifier priority = new BBacnetPropertyIdentifier(PRIORITY);
  public static final BBacnetPropertyIdentifier priorityArray = new BBacnetPropertyIdentifier(PRIORITY_ARRAY);
  public static final BBacnetPropertyIdentifier priorityForWriting = new BBacnetPropertyIdentifier(PRIORITY_FOR_WRITING);
  public static final BBacnetPropertyIdentifier protocolObjectTypesSupported = new BBacnetPropertyIdentifier(PROTOCOL_OBJECT_TYPES_SUPPORTED);
  public static final BBacnetPropertyIdentifier protocolServicesSupported = new BBacnetPropertyIdentifier(PROTOCOL_SERVICES_SUPPORTED);
  public static final BBacnetPropertyIdentifier protocolVersion = new BBacnetPropertyIdentifier(PROTOCOL_VERSION);
  public static final BBacnetPropertyIdentifier recipientList = new BBacnetPropertyIdentifier(RECIPIENT_LIST);
  public static final BBacnetPropertyIdentifier reliability = new BBacnetPropertyIdentifier(RELIABILITY);
  public static final BBacnetPropertyIdentifier relinquishDefault = new BBacnetPropertyIdentifier(RELINQUISH_DEFAULT);
  public static final BBacnetPropertyIdentifier resolution = new BBacnetPropertyIdentifier(RESOLUTION);
  public static final BBacnetPropertyIdentifier segmentationSupported = new BBacnetPropertyIdentifier(SEGMENTATION_SUPPORTED);
  public static final BBacnetPropertyIdentifier stateText = new BBacnetPropertyIdentifier(STATE_TEXT);
  public static final BBacnetPropertyIdentifier statusFlags = new BBacnetPropertyIdentifier(STATUS_FLAGS);
  public static final BBacnetPropertyIdentifier systemStatus = new BBacnetPropertyIdentifier(SYSTEM_STATUS);
  public static final BBacnetPropertyIdentifier timeDelay = new BBacnetPropertyIdentifier(TIME_DELAY);
  public static final BBacnetPropertyIdentifier units = new BBacnetPropertyIdentifier(UNITS);
  public static final BBacnetPropertyIdentifier utcOffset = new BBacnetPropertyIdentifier(UTC_OFFSET);
  public static final BBacnetPropertyIdentifier vendorIdentifier = new BBacnetPropertyIdentifier(VENDOR_IDENTIFIER);
  public static final BBacnetPropertyIdentifier vendorName = new BBacnetPropertyIdentifier(VENDOR_NAME);
  public static final BBacnetPropertyIdentifier weeklySchedule = new BBacnetPropertyIdentifier(WEEKLY_SCHEDULE);
  public static final BBacnetPropertyIdentifier bufferSize = new BBacnetPropertyIdentifier(BUFFER_SIZE);
  public static final BBacnetPropertyIdentifier eventTimeStamps = new BBacnetPropertyIdentifier(EVENT_TIME_STAMPS);
  public static final BBacnetPropertyIdentifier logBuffer = new BBacnetPropertyIdentifier(LOG_BUFFER);
  public static final BBacnetPropertyIdentifier logDeviceObjectProperty = new BBacnetPropertyIdentifier(LOG_DEVICE_OBJECT_PROPERTY);
  public static final BBacnetPropertyIdentifier enable = new BBacnetPropertyIdentifier(ENABLE);
  public static final BBacnetPropertyIdentifier logInterval = new BBacnetPropertyIdentifier(LOG_INTERVAL);
  public static final BBacnetPropertyIdentifier protocolRevision = new BBacnetPropertyIdentifier(PROTOCOL_REVISION);
  public static final BBacnetPropertyIdentifier recordCount = new BBacnetPropertyIdentifier(RECORD_COUNT);
  public static final BBacnetPropertyIdentifier startTime = new BBacnetPropertyIdentifier(START_TIME);
  public static final BBacnetPropertyIdentifier stopTime = new BBacnetPropertyIdentifier(STOP_TIME);
  public static final BBacnetPropertyIdentifier stopWhenFull = new BBacnetPropertyIdentifier(STOP_WHEN_FULL);
  public static final BBacnetPropertyIdentifier totalRecordCount = new BBacnetPropertyIdentifier(TOTAL_RECORD_COUNT);
  public static final BBacnetPropertyIdentifier activeCovSubscriptions = new BBacnetPropertyIdentifier(ACTIVE_COV_SUBSCRIPTIONS);
  public static final BBacnetPropertyIdentifier databaseRevision = new BBacnetPropertyIdentifier(DATABASE_REVISION);
  public static final BBacnetPropertyIdentifier maxSegmentsAccepted = new BBacnetPropertyIdentifier(MAX_SEGMENTS_ACCEPTED);
  public static final BBacnetPropertyIdentifier scheduleDefault = new BBacnetPropertyIdentifier(SCHEDULE_DEFAULT);
  public static final BBacnetPropertyIdentifier lastRestartReason = new BBacnetPropertyIdentifier(LAST_RESTART_REASON);
  public static final BBacnetPropertyIdentifier loggingType = new BBacnetPropertyIdentifier(LOGGING_TYPE);
  public static final BBacnetPropertyIdentifier timeOfDeviceRestart = new BBacnetPropertyIdentifier(TIME_OF_DEVICE_RESTART);
  public static final BBacnetPropertyIdentifier eventMessageTexts = new BBacnetPropertyIdentifier(EVENT_MESSAGE_TEXTS);
  public static final BBacnetPropertyIdentifier propertyList = new BBacnetPropertyIdentifier(PROPERTY_LIST);

  public static final BBacnetPropertyIdentifier DEFAULT = ackedTransitions;

  /** The value of an ordinal; one outside the known names (proprietary) gets a value of its own, tagged by its number. */
  public static BBacnetPropertyIdentifier make(int ordinal)
  {
    if (DEFAULT.getRange().isOrdinal(ordinal)) return (BBacnetPropertyIdentifier)DEFAULT.getRange().get(ordinal, false);
    return new BBacnetPropertyIdentifier(ordinal);
  }

  public static BBacnetPropertyIdentifier make(String tag)
  {
    int o = ordinalOf(tag);
    if (o < 0) throw new IllegalArgumentException("unknown tag " + tag);
    return make(o);
  }

  /** Tag of an ordinal (its number when it has no name). */
  public static String tag(int ordinal) { return DEFAULT.getRange().getTag(ordinal); }

  /** Ordinal of a tag or of a number written as text, -1 if unknown. */
  public static int ordinalOf(String tag)
  {
    if (tag.matches("\\d+")) return Integer.parseInt(tag);
    return DEFAULT.getRange().isTag(tag) ? DEFAULT.getRange().tagToOrdinal(tag) : -1;
  }

  private BBacnetPropertyIdentifier(int ordinal) { super(ordinal); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetPropertyIdentifier.class);
}
