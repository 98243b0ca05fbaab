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
   @NotNull
   public final Map<Integer, PickedObject> a = new LinkedHashMap<>();

   public final void c() {
      this.a.clear();
   }

   public final int d() {
      return this.a.size();
   }

   /**
    * Returns the first object whose isTerrain() is true, or null if there is none.
    */
   @Nullable
   public final PickedObject h() {
      Iterable<PickedObject> values = this.f();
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

         result = null;
         break;
      }

      return result;
   }

   /**
    * Returns the first object whose isOnTop() is true, or null if there is none.
    */
   @Nullable
   public final PickedObject i() {
      Iterable<PickedObject> values = this.f();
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
   public final Collection<PickedObject> f() {
      return this.a.values();
   }

   /**
    * Returns the live map, so changes made by callers show up here too.
    */
   @NotNull
   public final Map<Integer, PickedObject> g() {
      return this.a;
   }

   /**
    * True when at least one object has isTerrain() false; an empty list gives false.
    */
   public final boolean e() {
      Iterable<PickedObject> values = this.f();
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

      return result != null;
   }

   public final boolean j() {
      return CollectionsKt.removeAll((Iterable<Map.Entry<Integer, PickedObject>>) this.a.entrySet(), entry -> k(entry));
   }

   public final void l(@NotNull PickedObject pickedObject) {
      this.a.put(pickedObject.getIdentifier(), pickedObject);
   }

   @Nullable
   public final PickedObject m(int identifier) {
      return this.a.get(identifier);
   }

   @Override
   @NotNull
   public String toString() {
      return CollectionsKt.joinToString((Iterable) this.f(), ", ", "PickedObjectList{", "}", -1, "...",
              (Function1<PickedObject, CharSequence>) object -> n(object));
   }

   /**
    * True only for an entry whose object has both isOnTop() and isTerrain() false.
    */
   public static final boolean k(Map.Entry entry) {
      return !((PickedObject)entry.getValue()).isOnTop() && !((PickedObject)entry.getValue()).isTerrain();
   }

   public static final CharSequence n(PickedObject object) {
      return object.toString();
   }
}
