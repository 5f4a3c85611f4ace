package events;

/** A stored event's context as handed to the scheduler (transport.EventContext implements it). */
public interface LogEvent {
}
