package velverix.operation.crud;

/**
 * CRUD operation that changes the stored objects.
 */
public interface ModifyingOperation extends CRUDOperation {
}
