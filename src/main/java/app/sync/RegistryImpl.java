package app.sync;

public class RegistryImpl implements ActionService {
}
