/* Stand-in for the framework: BACnet engineering units (a common subset; other numbers are kept as they are),
   with the matching unit. */
package javax.baja.bacnet.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

public final class BBacnetEngineeringUnits extends BFrozenEnum
{
  public static final int AMPERES = 3;
  public static final int VOLTS = 5;
  public static final int KILOWATT_HOURS = 19;
  public static final int PERCENT_RELATIVE_HUMIDITY = 29;
  public static final int KILOWATTS = 48;
  public static final int PASCALS = 53;
  public static final int DEGREES_CELSIUS = 62;
  public static final int DEGREES_FAHRENHEIT = 64;
  public static final int HOURS = 71;
  public static final int MINUTES = 72;
  public static final int SECONDS = 73;
  public static final int LITERS_PER_SECOND = 87;
  public static final int NO_UNITS = 95;
  public static final int PARTS_PER_MILLION = 96;
  public static final int PERCENT = 98;
  public static final int CUBIC_METERS_PER_HOUR = 135;

  public static final BBacnetEngineeringUnits amperes = new BBacnetEngineeringUnits(AMPERES);
  public static final BBacnetEngineeringUnits volts = new BBacnetEngineeringUnits(VOLTS);
  public static final BBacnetEngineeringUnits kilowattHours = new BBacnetEngineeringUnits(KILOWATT_HOURS);
  public static final BBacnetEngineeringUnits percentRelativeHumidity = new BBacnetEngineeringUnits(PERCENT_RELATIVE_HUMIDITY);
  public static final BBacnetEngineeringUnits kilowatts = new BBacnetEngineeringUnits(KILOWATTS);
  public static final BBacnetEngineeringUnits pascals = new BBacnetEngineeringUnits(PASCALS);
  public static final BBacnetEngineeringUnits degreesCelsius = new BBacnetEngineeringUnits(DEGREES_CELSIUS);
  public static final BBacnetEngineeringUnits degreesFahrenheit = new BBacnetEngineeringUnits(DEGREES_FAHRENHEIT);
  public static final BBacnetEngineeringUnits hours = new BBacnetEngineeringUnits(HOURS);
  public static final BBacnetEngineeringUnits minutes = new BBacnetEngineeringUnits(MINUTES);
  public static final BBacnetEngineeringUnits seconds = new BBacnetEngineeringUnits(SECONDS);
  public static final BBacnetEngineeringUnits litersPerSecond = new BBacnetEngineeringUnits(LITERS_PER_SECOND);
  public static final BBacnetEngineeringUnits noUnits = new BBacnetEngineeringUnits(NO_UNITS);
  public static final BBacnetEngineeringUnits partsPerMillion = new BBacnetEngineeringUnits(PARTS_PER_MILLION);
  public static final BBacnetEngineeringUnits percent = new BBacnetEngineeringUnits(PERCENT);
  public static final BBacnetEngineeringUnits cubicMetersPerHour = new BBacnetEngineeringUnits(CUBIC_METERS_PER_HOUR);

  public static final BBacnetEngineeringUnits DEFAULT = noUnits;

  public static BBacnetEngineeringUnits make(int ordinal)
  {
    if (DEFAULT.getRange().isOrdinal(ordinal)) return (BBacnetEngineeringUnits)DEFAULT.getRange().get(ordinal, false);
    return new BBacnetEngineeringUnits(ordinal);
  }

  private static final String[][] SYMBOLS = {
    { "ampere", "A" }, { "volt", "V" }, { "kilowatt hour", "kWh" }, { "percent relative humidity", "%RH" }, { "kilowatt", "kW" },
    { "pascal", "Pa" }, { "celsius", "\u00B0C" }, { "fahrenheit", "\u00B0F" }, { "hour", "h" }, { "minute", "min" }, { "second", "s" },
    { "liters per second", "l/s" }, { "null", "" }, { "parts per million", "ppm" }, { "percent", "%" }, { "cubic meters per hour", "m\u00B3/h" } };
  private static final int[] ORDS = { 3, 5, 19, 29, 48, 53, 62, 64, 71, 72, 73, 87, 95, 96, 98, 135 };

  /** The unit of these engineering units (BUnit.NULL for no units or an unknown number). */
  public BUnit getNiagaraUnits()
  {
    for (int i = 0; i < ORDS.length; i++)
      if (ORDS[i] == getOrdinal()) return i == 12 ? BUnit.NULL : BUnit.make(SYMBOLS[i][0], SYMBOLS[i][1]);
    return BUnit.NULL;
  }

  private BBacnetEngineeringUnits(int ordinal) { super(ordinal); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetEngineeringUnits.class);
}
