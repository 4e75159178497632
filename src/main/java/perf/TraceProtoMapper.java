/*
 * Converts a Firebase Performance Trace into a TraceMessage by copying the name, start time and
 * duration onto a builder, followed by every counter, the nested traces, the attributes and the
 * sessions. Nested traces are converted by new mappers, so the whole tree is mapped recursively.
 */
package perf;

import androidx.annotation.NonNull;

import com.google.firebase.perf.metrics.Trace;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import proto.SessionMessage;
import proto.TraceMessage;
import session.TraceSession;

public final class TraceProtoMapper {
   public final Trace trace;

   public TraceProtoMapper(@NonNull Trace trace) {
      this.trace = trace;
   }

   public final TraceMessage toProto() {
      TraceMessage.Builder builder = TraceMessage.newBuilder();
      builder.setName(this.trace.c);
      builder.setStartTime(this.trace.j.a);
      Trace trace = this.trace;
      builder.setDuration(trace.j.b(trace.k));
      // Each value of this map is cast to NamedCounter and its current count is read with get;
      // putCounter takes the count first and the name second.
      Iterator counters = this.trace.f_3.values().iterator();

      SessionMessage[] sessionMessages;
      while(counters.hasNext()) {
         NamedCounter counter = (NamedCounter)counters.next();
         String name = counter.name;
         long count = counter.count.get();
         builder.putCounter(count, name);
      }

      // With no nested traces, no subtrace is added. Otherwise each nested trace gets its own
      // TraceProtoMapper, so nesting of any depth is followed.
      if(!this.trace.e.isEmpty()) {
         Iterator subtraces = this.trace.e.iterator();

         while(subtraces.hasNext()) {
            TraceProtoMapper mapper = new TraceProtoMapper((Trace)subtraces.next());
            TraceMessage subtrace = mapper.toProto();
            builder.addSubtrace(subtrace);
         }
      }

      Map attributes = this.trace.getAttributes();
      builder.putAllAttributes(attributes);
      List sessionList;
      // The copy is made while holding this collection's lock, with null entries dropped, and is
      // returned unmodifiable.
      synchronized(this.trace.d) {
         ArrayList sessions = new ArrayList();
         Iterator iterator = this.trace.d.iterator();

         while(iterator.hasNext()) {
            TraceSession session = (TraceSession)iterator.next();
            if(session != null) {
               sessions.add(session);
            }
         }

         sessionList = Collections.unmodifiableList(sessions);
      }

      sessionMessages = TraceSession.toMessages(sessionList);
      // Sessions are added only when TraceSession.toMessages returns an array.
      if(sessionMessages != null) {
         builder.addAllSessions(Arrays.asList(sessionMessages));
      }

      return (TraceMessage)builder.build();
   }
}
