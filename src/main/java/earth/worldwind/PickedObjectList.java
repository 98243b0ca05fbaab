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
    * Returns the first object whose h() is true, or null if there is none.
    */
   @Nullable
   public final PickedObject h() {
      Iterable<PickedObject> values = this.f();
      Iterator<PickedObject> iterator = values.iterator();

      PickedObject result;
      while(true) {
         if (iterator.hasNext()) {
            PickedObject element = iterator.next();
            if (!element.h()) {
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
    * Returns the first object whose g() is true, or null if there is none.
    */
   @Nullable
   public final PickedObject i() {
      Iterable<PickedObject> values = this.f();
      Iterator<PickedObject> iterator = values.iterator();

      PickedObject result;
      while(true) {
         if (iterator.hasNext()) {
            PickedObject element = iterator.next();
            if (!element.g()) {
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
    * True when at least one object has h() false; an empty list gives false.
    */
   public final boolean e() {
      Iterable<PickedObject> values = this.f();
      Iterator<PickedObject> iterator = values.iterator();

      PickedObject result;
      while(true) {
         if (iterator.hasNext()) {
            PickedObject element = iterator.next();
            if (element.h()) {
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
      return CollectionsKt.G0((Iterable) this.a.entrySet(), entry -> k(entry));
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
      return CollectionsKt.p3((Iterable) this.f(), ", ", "PickedObjectList{", "}", 0, null,
              (Function1<PickedObject, CharSequence>) object -> n(object), 24, null);
   }

   /**
    * True only for an entry whose object has both g() and h() false.
    */
   public static final boolean k(Map.Entry entry) {
      return !((PickedObject)entry.getValue()).g() && !((PickedObject)entry.getValue()).h();
   }

   public static final CharSequence n(PickedObject object) {
      return object.toString();
   }
}
