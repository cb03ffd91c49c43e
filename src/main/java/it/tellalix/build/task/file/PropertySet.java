/*
 * Collects the properties a replacer changed in one file, each with its old and new value, so the
 * task can check for emptiness and log them.
 */
package it.tellalix.build.task.file;

import java.util.HashSet;
import java.util.Objects;

class PropertySet extends HashSet<PropertySet.Property> {

	private static final long serialVersionUID = -9126274584422850076L;

	public final void add(final String property, final String valueOld, final String valueNew)
	{
		this.add(new Property(property, valueOld, valueNew));
	}

	class Property {

		public final String PROPERTY;
		public final String OLD_VALUE;
		public final String NEW_VALUE;

		private Property(final String property, final String valueOld, final String valueNew)
		{
			this.PROPERTY  = property;
			this.OLD_VALUE = valueOld;
			this.NEW_VALUE = valueNew;
		}

		/**
		 * Identity rests on the name alone, so a second change added for the same property is
		 * dropped because HashSet keeps the existing element.
		 */
		@Override
		public int hashCode()
		{
			return Objects.hash(PROPERTY);
		}

		@Override
		public boolean equals(final Object obj)
		{
			if (this == obj) return true;	
			if (obj == null || obj instanceof Property == false) return false;
			final Property other = (Property) obj;
			return Objects.equals(this.PROPERTY, other.PROPERTY);
		}
	}
}
