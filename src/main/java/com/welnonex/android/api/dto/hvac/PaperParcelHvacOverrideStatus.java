/*
 * Serializes HvacOverrideStatus to and from an Android Parcel with PaperParcel adapters.
 * writeToParcel appends every field in one fixed sequence, and CREATOR.createFromParcel reads them
 * back in that identical sequence, then passes them positionally to the HvacOverrideStatus
 * constructor. The Parcel carries no field names, so the write order, read order and constructor
 * argument order form one contract. Inserting or moving a field in only one place shifts every
 * later read onto the wrong bytes. Both directions share the two static adapters.
 */
package com.welnonex.android.api.dto.hvac;

import android.os.Parcel;
import android.os.Parcelable;

import com.welnonex.android.api.dto.Temperature;

import paperparcel.TypeAdapter;
import paperparcel.internal.ParcelableAdapter;
import paperparcel.internal.SerializableAdapter;
import paperparcel.internal.StaticAdapters;
import paperparcel.internal.Utils;

/**
 * Holds only static state and methods; the private constructor below keeps it from being
 * instantiated.
 */
final class PaperParcelHvacOverrideStatus {

  /**
   * Shared adapter for every Temperature field, used for both reading and writing; Temperature
   * values are passed to it directly rather than through Utils.writeNullable.
   */
  static final TypeAdapter<Temperature> TEMPERATURE_PARCELABLE_ADAPTER =
      new ParcelableAdapter<Temperature>(null);

  /**
   * Number is abstract, so these fields go through Java serialization, which stores the concrete
   * subclass; a value written as a Double comes back as a Double rather than being narrowed to one
   * fixed type.
   */
  static final TypeAdapter<Number> NUMBER_SERIALIZABLE_ADAPTER = new SerializableAdapter<Number>();

  static final Parcelable.Creator<HvacOverrideStatus> CREATOR = new Parcelable.Creator<HvacOverrideStatus>() {
    // Rebuilds an instance by reading each field into a local in write order; the locals exist
    // only so the constructor call can list them positionally.
    @Override
    public HvacOverrideStatus createFromParcel(Parcel parcel) {
      // Boxed Long, Integer and Boolean fields use readNullable, matching the writeNullable calls
      // on the write side, so a null value can be carried alongside real ones.
      Long siteId = Utils.readNullable(parcel, StaticAdapters.LONG_ADAPTER);
      String siteUuid = StaticAdapters.STRING_ADAPTER.readFromParcel(parcel);
      String hvacId = StaticAdapters.STRING_ADAPTER.readFromParcel(parcel);
      Long endpointId = Utils.readNullable(parcel, StaticAdapters.LONG_ADAPTER);
      String endpointUuid = StaticAdapters.STRING_ADAPTER.readFromParcel(parcel);
      String zoneName = StaticAdapters.STRING_ADAPTER.readFromParcel(parcel);
      Temperature deadband = TEMPERATURE_PARCELABLE_ADAPTER.readFromParcel(parcel);
      Long legacyApiUnitNo = Utils.readNullable(parcel, StaticAdapters.LONG_ADAPTER);
      // The three maxMax values and the occupied and unoccupied deltas use the serializable Number
      // adapter; the reader must use the same adapter as the writer for each position.
      Number maxMaxOverrideDurationMins =
          Utils.readNullable(parcel, NUMBER_SERIALIZABLE_ADAPTER);
      Number maxMaxOverrideOccupiedDelta =
          Utils.readNullable(parcel, NUMBER_SERIALIZABLE_ADAPTER);
      Number maxMaxOverrideUnoccupiedDelta =
          Utils.readNullable(parcel, NUMBER_SERIALIZABLE_ADAPTER);
      // This one field is typed Integer, unlike its Number neighbours, so it uses INTEGER_ADAPTER;
      // changing its type means changing the adapter here and in writeToParcel together.
      Integer maxOverrideDurationMins =
          Utils.readNullable(parcel, StaticAdapters.INTEGER_ADAPTER);
      Number maxOverrideOccupiedDelta =
          Utils.readNullable(parcel, NUMBER_SERIALIZABLE_ADAPTER);
      Number maxOverrideUnoccupiedDelta =
          Utils.readNullable(parcel, NUMBER_SERIALIZABLE_ADAPTER);
      Temperature coolSetpointCurrent = TEMPERATURE_PARCELABLE_ADAPTER.readFromParcel(parcel);
      Temperature coolSetpointScheduled = TEMPERATURE_PARCELABLE_ADAPTER.readFromParcel(parcel);
      String fanModeCurrent = StaticAdapters.STRING_ADAPTER.readFromParcel(parcel);
      String fanModeScheduled = StaticAdapters.STRING_ADAPTER.readFromParcel(parcel);
      // The override category strings are read in fan, hvac mode, cool, heat order, which differs
      // from the cool, heat, hvac mode, fan order of the source id and source groups below; each
      // group must keep its own order on both sides.
      String fanModeOverrideCategory = StaticAdapters.STRING_ADAPTER.readFromParcel(parcel);
      String hvacModeOverrideCategory = StaticAdapters.STRING_ADAPTER.readFromParcel(parcel);
      String coolSetpointOverrideCategory = StaticAdapters.STRING_ADAPTER.readFromParcel(parcel);
      String heatSetpointOverrideCategory = StaticAdapters.STRING_ADAPTER.readFromParcel(parcel);
      Temperature heatSetpointCurrent = TEMPERATURE_PARCELABLE_ADAPTER.readFromParcel(parcel);
      Temperature heatSetpointScheduled = TEMPERATURE_PARCELABLE_ADAPTER.readFromParcel(parcel);
      String hvacModeCurrent = StaticAdapters.STRING_ADAPTER.readFromParcel(parcel);
      String hvacModeScheduled = StaticAdapters.STRING_ADAPTER.readFromParcel(parcel);
      // The four Allowed flags are nullable Booleans, so a missing flag stays distinguishable from
      // false.
      Boolean coolSetpointOverrideAllowed =
          Utils.readNullable(parcel, StaticAdapters.BOOLEAN_ADAPTER);
      Boolean fanModeOverrideAllowed =
          Utils.readNullable(parcel, StaticAdapters.BOOLEAN_ADAPTER);
      Boolean heatSetpointOverrideAllowed =
          Utils.readNullable(parcel, StaticAdapters.BOOLEAN_ADAPTER);
      Boolean hvacModeOverrideAllowed =
          Utils.readNullable(parcel, StaticAdapters.BOOLEAN_ADAPTER);
      Temperature maxCoolSetpoint = TEMPERATURE_PARCELABLE_ADAPTER.readFromParcel(parcel);
      Temperature maxHeatSetpoint = TEMPERATURE_PARCELABLE_ADAPTER.readFromParcel(parcel);
      Temperature minCoolSetpoint = TEMPERATURE_PARCELABLE_ADAPTER.readFromParcel(parcel);
      Temperature minHeatSetpoint = TEMPERATURE_PARCELABLE_ADAPTER.readFromParcel(parcel);
      String coolSetpointOverrideSourceId = StaticAdapters.STRING_ADAPTER.readFromParcel(parcel);
      String heatSetpointOverrideSourceId = StaticAdapters.STRING_ADAPTER.readFromParcel(parcel);
      String hvacModeOverrideSourceId = StaticAdapters.STRING_ADAPTER.readFromParcel(parcel);
      String fanModeOverrideSourceId = StaticAdapters.STRING_ADAPTER.readFromParcel(parcel);
      String coolSetpointOverrideSource = StaticAdapters.STRING_ADAPTER.readFromParcel(parcel);
      String heatSetpointOverrideSource = StaticAdapters.STRING_ADAPTER.readFromParcel(parcel);
      String hvacModeOverrideSource = StaticAdapters.STRING_ADAPTER.readFromParcel(parcel);
      String fanModeOverrideSource = StaticAdapters.STRING_ADAPTER.readFromParcel(parcel);
      Boolean loadCurtailmentOverride =
          Utils.readNullable(parcel, StaticAdapters.BOOLEAN_ADAPTER);
      // recorded is a Number and, like the deltas, travels through Java serialization.
      Number recorded = Utils.readNullable(parcel, NUMBER_SERIALIZABLE_ADAPTER);
      // The four expected-end values are boxed Longs in heat, cool, hvac mode, fan order, mirrored
      // by the getters called in writeToParcel.
      Long heatSetpointOverrideExpectedEnd =
          Utils.readNullable(parcel, StaticAdapters.LONG_ADAPTER);
      Long coolSetpointOverrideExpectedEnd =
          Utils.readNullable(parcel, StaticAdapters.LONG_ADAPTER);
      Long hvacModeOverrideExpectedEnd =
          Utils.readNullable(parcel, StaticAdapters.LONG_ADAPTER);
      Long fanModeOverrideExpectedEnd =
          Utils.readNullable(parcel, StaticAdapters.LONG_ADAPTER);
      String displayName = StaticAdapters.STRING_ADAPTER.readFromParcel(parcel);
      String rtdZoneTemperature = StaticAdapters.STRING_ADAPTER.readFromParcel(parcel);
      // Argument order must match the constructor signature exactly; many neighbouring arguments
      // share a type, such as the Strings and Temperatures, so a swap would compile and silently
      // assign values to the wrong fields.
      return new HvacOverrideStatus(
          siteId,
          siteUuid,
          hvacId,
          endpointId,
          endpointUuid,
          zoneName,
          deadband,
          legacyApiUnitNo,
          maxMaxOverrideDurationMins,
          maxMaxOverrideOccupiedDelta,
          maxMaxOverrideUnoccupiedDelta,
          maxOverrideDurationMins,
          maxOverrideOccupiedDelta,
          maxOverrideUnoccupiedDelta,
          coolSetpointCurrent,
          coolSetpointScheduled,
          fanModeCurrent,
          fanModeScheduled,
          fanModeOverrideCategory,
          hvacModeOverrideCategory,
          coolSetpointOverrideCategory,
          heatSetpointOverrideCategory,
          heatSetpointCurrent,
          heatSetpointScheduled,
          hvacModeCurrent,
          hvacModeScheduled,
          coolSetpointOverrideAllowed,
          fanModeOverrideAllowed,
          heatSetpointOverrideAllowed,
          hvacModeOverrideAllowed,
          maxCoolSetpoint,
          maxHeatSetpoint,
          minCoolSetpoint,
          minHeatSetpoint,
          coolSetpointOverrideSourceId,
          heatSetpointOverrideSourceId,
          hvacModeOverrideSourceId,
          fanModeOverrideSourceId,
          coolSetpointOverrideSource,
          heatSetpointOverrideSource,
          hvacModeOverrideSource,
          fanModeOverrideSource,
          loadCurtailmentOverride,
          recorded,
          heatSetpointOverrideExpectedEnd,
          coolSetpointOverrideExpectedEnd,
          hvacModeOverrideExpectedEnd,
          fanModeOverrideExpectedEnd,
          displayName,
          rtdZoneTemperature
      );
    }

    // Lets Android allocate a typed array of the requested size; its elements start out null.
    @Override
    public HvacOverrideStatus[] newArray(int size) {
      return new HvacOverrideStatus[size];
    }
  };

  private PaperParcelHvacOverrideStatus() {}

  /**
   * Writes the fields in the order createFromParcel reads them, forwarding flags unchanged to
   * every adapter call. For example, siteId is written first through writeNullable and siteUuid
   * second through the string adapter, and the reader takes them in those same two slots.
   */
  static void writeToParcel(HvacOverrideStatus value, Parcel parcel, int flags) {
    Utils.writeNullable(value.getSiteId(), parcel, flags, StaticAdapters.LONG_ADAPTER);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getSiteUuid(), parcel, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getHvacId(), parcel, flags);
    Utils.writeNullable(value.getEndpointId(), parcel, flags, StaticAdapters.LONG_ADAPTER);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getEndpointUuid(), parcel, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getZoneName(), parcel, flags);
    // deadband is written as the seventh field, after zoneName and before legacyApiUnitNo,
    // matching its position on the read side.
    TEMPERATURE_PARCELABLE_ADAPTER.writeToParcel(value.getDeadband(), parcel, flags);
    Utils.writeNullable(value.getLegacyApiUnitNo(), parcel, flags, StaticAdapters.LONG_ADAPTER);
    Utils.writeNullable(value.getMaxMaxOverrideDurationMins(), parcel, flags, NUMBER_SERIALIZABLE_ADAPTER);
    Utils.writeNullable(value.getMaxMaxOverrideOccupiedDelta(), parcel, flags, NUMBER_SERIALIZABLE_ADAPTER);
    Utils.writeNullable(value.getMaxMaxOverrideUnoccupiedDelta(), parcel, flags, NUMBER_SERIALIZABLE_ADAPTER);
    // Uses INTEGER_ADAPTER because getMaxOverrideDurationMins is the only Integer among the
    // duration and delta getters; the reader uses the same adapter for this slot.
    Utils.writeNullable(value.getMaxOverrideDurationMins(), parcel, flags, StaticAdapters.INTEGER_ADAPTER);
    Utils.writeNullable(value.getMaxOverrideOccupiedDelta(), parcel, flags, NUMBER_SERIALIZABLE_ADAPTER);
    Utils.writeNullable(value.getMaxOverrideUnoccupiedDelta(), parcel, flags, NUMBER_SERIALIZABLE_ADAPTER);
    TEMPERATURE_PARCELABLE_ADAPTER.writeToParcel(value.getCoolSetpointCurrent(), parcel, flags);
    TEMPERATURE_PARCELABLE_ADAPTER.writeToParcel(value.getCoolSetpointScheduled(), parcel, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getFanModeCurrent(), parcel, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getFanModeScheduled(), parcel, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getFanModeOverrideCategory(), parcel, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getHvacModeOverrideCategory(), parcel, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getCoolSetpointOverrideCategory(), parcel, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getHeatSetpointOverrideCategory(), parcel, flags);
    TEMPERATURE_PARCELABLE_ADAPTER.writeToParcel(value.getHeatSetpointCurrent(), parcel, flags);
    TEMPERATURE_PARCELABLE_ADAPTER.writeToParcel(value.getHeatSetpointScheduled(), parcel, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getHvacModeCurrent(), parcel, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getHvacModeScheduled(), parcel, flags);
    // The Allowed getters use the is prefix and return boxed Booleans, hence writeNullable.
    Utils.writeNullable(value.isCoolSetpointOverrideAllowed(), parcel, flags, StaticAdapters.BOOLEAN_ADAPTER);
    Utils.writeNullable(value.isFanModeOverrideAllowed(), parcel, flags, StaticAdapters.BOOLEAN_ADAPTER);
    Utils.writeNullable(value.isHeatSetpointOverrideAllowed(), parcel, flags, StaticAdapters.BOOLEAN_ADAPTER);
    Utils.writeNullable(value.isHvacModeOverrideAllowed(), parcel, flags, StaticAdapters.BOOLEAN_ADAPTER);
    TEMPERATURE_PARCELABLE_ADAPTER.writeToParcel(value.getMaxCoolSetpoint(), parcel, flags);
    TEMPERATURE_PARCELABLE_ADAPTER.writeToParcel(value.getMaxHeatSetpoint(), parcel, flags);
    TEMPERATURE_PARCELABLE_ADAPTER.writeToParcel(value.getMinCoolSetpoint(), parcel, flags);
    TEMPERATURE_PARCELABLE_ADAPTER.writeToParcel(value.getMinHeatSetpoint(), parcel, flags);
    // Source ids, then sources, each in cool, heat, hvac mode, fan order, matching the reads.
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getCoolSetpointOverrideSourceId(), parcel, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getHeatSetpointOverrideSourceId(), parcel, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getHvacModeOverrideSourceId(), parcel, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getFanModeOverrideSourceId(), parcel, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getCoolSetpointOverrideSource(), parcel, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getHeatSetpointOverrideSource(), parcel, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getHvacModeOverrideSource(), parcel, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getFanModeOverrideSource(), parcel, flags);
    // getLoadCurtailmentOverride is a Boolean written through writeNullable, so the reader uses
    // readNullable with BOOLEAN_ADAPTER in this slot.
    Utils.writeNullable(value.getLoadCurtailmentOverride(), parcel, flags, StaticAdapters.BOOLEAN_ADAPTER);
    // recorded goes through the serializable Number adapter, so its concrete numeric class is
    // kept.
    Utils.writeNullable(value.getRecorded(), parcel, flags, NUMBER_SERIALIZABLE_ADAPTER);
    Utils.writeNullable(value.getHeatSetpointOverrideExpectedEnd(), parcel, flags, StaticAdapters.LONG_ADAPTER);
    Utils.writeNullable(value.getCoolSetpointOverrideExpectedEnd(), parcel, flags, StaticAdapters.LONG_ADAPTER);
    Utils.writeNullable(value.getHvacModeOverrideExpectedEnd(), parcel, flags, StaticAdapters.LONG_ADAPTER);
    Utils.writeNullable(value.getFanModeOverrideExpectedEnd(), parcel, flags, StaticAdapters.LONG_ADAPTER);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getDisplayName(), parcel, flags);
    // rtdZoneTemperature is a String, not a Temperature, so it uses the string adapter and is the
    // last value written; anything appended after it must also be read after displayName and
    // rtdZoneTemperature.
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getRtdZoneTemperature(), parcel, flags);
  }
}
