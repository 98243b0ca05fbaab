/*
 * Holds picked objects keyed by identifier, in first-insertion order. Offering an object with an
 * identifier already present replaces it in its old position. The lookups scan values in that
 * order and stop at the first match. keepTopAndTerrainObjects prunes the map in place. getEntries
 * and getObjects return live views, so changes made through them alter this list.
 */
package earth.worldwind;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PickedObjectList {
   /**
    * A LinkedHashMap keeps the order in which each key was first inserted, and every scan below
    * follows that order.
    */
   @NotNull
   public final Map<Integer, PickedObject> entries = new LinkedHashMap<>();

   public final void clearPickedObjects() {
      this.entries.clear();
   }

   public final int getCount() {
      return this.entries.size();
   }

   /**
    * Returns the first object whose isTerrain() is true, or null if there is none.
    */
   @Nullable
   public final PickedObject getTerrainPickedObject() {
      // Example: for objects [plain, terrainA, terrainB], the loop skips plain and returns
      // terrainA.
      Iterable<PickedObject> values = this.getObjects();
      Iterator<PickedObject> iterator = values.iterator();

      PickedObject result;
      while(true) {
         if (iterator.hasNext()) {
            PickedObject element = iterator.next();
            if (!element.isTerrain()) {
               continue;
            }

            result = element;
            break;
         }

         // Reached only once the iterator is exhausted, so an empty list gives null.
         result = null;
         break;
      }

      return result;
   }

   /**
    * Returns the first object whose isOnTop() is true, or null if there is none.
    */
   @Nullable
   public final PickedObject getTopPickedObject() {
      Iterable<PickedObject> values = this.getObjects();
      Iterator<PickedObject> iterator = values.iterator();

      PickedObject result;
      while(true) {
         if (iterator.hasNext()) {
            PickedObject element = iterator.next();
            if (!element.isOnTop()) {
               continue;
            }

            result = element;
            break;
         }

         result = null;
         break;
      }

      return result;
   }

   @NotNull
   public final Collection<PickedObject> getObjects() {
      // The result is the map's value view, so removing an element from it removes its entry.
      return this.entries.values();
   }

   @NotNull
   public final Map<Integer, PickedObject> getEntries() {
      return this.entries;
   }

   /**
    * True when at least one object has isTerrain() false; an empty list gives false.
    */
   public final boolean hasNonTerrainObjects() {
      Iterable<PickedObject> values = this.getObjects();
      Iterator<PickedObject> iterator = values.iterator();

      PickedObject result;
      while(true) {
         if (iterator.hasNext()) {
            PickedObject element = iterator.next();
            if (element.isTerrain()) {
               continue;
            }

            result = element;
            break;
         }

         result = null;
         break;
      }

      // The scan stops at the first non-terrain object, so the loop runs through every value only
      // when none exists.
      return result != null;
   }

   public final boolean keepTopAndTerrainObjects() {
      // Removes matching entries from the map in place and returns whether any were removed. For
      // example, {1: on-top, 2: terrain, 3: plain} loses key 3 and returns true.
      return CollectionsKt.removeAll((Iterable<Map.Entry<Integer, PickedObject>>) this.entries.entrySet(), entry -> isNeitherTopNorTerrain(entry));
   }

   public final void offerPickedObject(@NotNull PickedObject pickedObject) {
      // put overwrites any entry with the same identifier without moving its position.
      this.entries.put(pickedObject.getIdentifier(), pickedObject);
   }

   @Nullable
   public final PickedObject pickedObjectWithId(int identifier) {
      // Returns null when no object has this identifier.
      return this.entries.get(identifier);
   }

   @Override
   @NotNull
   public String toString() {
      // A limit of -1 means no truncation, so every object is listed, e.g. "PickedObjectList{a,
      // b}".
      return CollectionsKt.joinToString((Iterable) this.getObjects(), ", ", "PickedObjectList{", "}", -1, "...",
              (Function1<PickedObject, CharSequence>) object -> describe(object));
   }

   /**
    * True only for an entry whose object has both isOnTop() and isTerrain() false.
    */
   public static final boolean isNeitherTopNorTerrain(Map.Entry entry) {
      return !((PickedObject)entry.getValue()).isOnTop() && !((PickedObject)entry.getValue()).isTerrain();
   }

   public static final CharSequence describe(PickedObject object) {
      return object.toString();
   }
}
